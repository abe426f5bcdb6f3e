/*
 * Adapter that lets subclasses implement onViewClick instead of onClick; every click is passed
 * straight through.
 */
package quatetia.internal;

import android.view.View;

public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
