package butterknife;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ButterKnife's runtime: finds the generated {@code <Activity>_ViewBinding} class and
 * builds it over the activity's window.
 */
public class ButterKnife {
    public static Unbinder bind(Activity target) {
        try {
            return (Unbinder) Class.forName(target.getClass().getName() + "_ViewBinding")
                    .getConstructor(target.getClass(), View.class)
                    .newInstance(target, target.getWindow().getDecorView());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), e);
        }
    }
}
