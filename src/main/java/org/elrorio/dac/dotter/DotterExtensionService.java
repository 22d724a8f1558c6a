/*
 * Binds the dotter control to the extension service: each START intent creates a new
 * DotterControlExtension for the sending host package.
 */
package org.elrorio.dac.dotter;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * Runs the dotter control for the host app.
 */
public class DotterExtensionService extends ExtensionService {

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        return new DotterControlExtension(this, hostAppPackageName);
    }
}
