/*
 * Maps the integer type codes 0 to 6 to new Transition instances. getAll builds one of each in
 * code order, and createRandom draws only from codes 0 to 5.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionFactory {

    public static List<Transition> getAll() {
        List<Transition> list = new ArrayList<>();
        list.add(create(0));
        list.add(create(1));
        list.add(create(2));
        list.add(create(3));
        list.add(create(4));
        list.add(create(5));
        list.add(create(6));
        return list;
    }

    /**
     * Any code outside 0 to 6 returns null. Each call returns a new instance, so duration and
     * reverse settings are never shared between callers.
     */
    public static Transition create(int type) {
        Transition ret = null;
        switch (type) {
            case 0:
                ret = new DefaultTransition();
                break;
            case 1:
                ret = new CircleInTransition();
                break;
            case 2:
                ret = new DynamicTransition();
                break;
            case 3:
                ret = new FenceTransition();
                break;
            case 4:
                ret = new SlideTransition();
                break;
            case 5:
                ret = new XFadeTransition();
                break;
            case 6:
                // Case 6 falls through into the empty default, which changes nothing, so ret stays
                // the ShuffleTransition.
                ret = new ShuffleTransition();
            default:
        }
        return ret;
    }

    // Picks one of the first six types; shuffle is never chosen
    public static Transition createRandom() {
        return create((int)(Math.random() * 6));
    }

}
