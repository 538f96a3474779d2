/*
 * Holds the application object in a public final field for code that needs it, and can be
 * registered wherever an UpdateManager.UpdateListener is expected.
 */
package app.ui;

import com.syviren.BonatvApplication;

import app.update.UpdateManager;

public class ApplicationHolder implements UpdateManager.UpdateListener {
    public final BonatvApplication application;

    public ApplicationHolder(BonatvApplication application) {
        this.application = application;
    }
}
