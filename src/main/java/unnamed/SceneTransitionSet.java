/*
 * Combines a bounds change and a transform change into one transition whose two parts run at the
 * same time.
 */
package unnamed;

import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

public class SceneTransitionSet extends TransitionSet {
    public SceneTransitionSet() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
    }
}
