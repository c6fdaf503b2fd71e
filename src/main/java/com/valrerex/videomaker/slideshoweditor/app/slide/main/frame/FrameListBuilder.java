/*
 * Builds the fixed, ordered catalog of frame choices shown in the frame picker. Each call to
 * buildFrames returns a new ArrayList of new FrameItem objects, so callers can change the
 * selection flags without affecting one another's lists. The order of additions is the order of
 * rows, so a position reported by the adapter indexes straight into this list.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.frame;

import com.valrerex.videomaker.slideshoweditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameListBuilder {

    public FrameListBuilder() {
    }

    public List<FrameItem> buildFrames() {
        List<FrameItem> items = new ArrayList<>();
        // Position 0 is the no-frame entry: it is the only one selected at the start and the only
        // one given no path, so its path stays null.
        FrameItem item = new FrameItem();
        item.setImageRes(R.mipmap.frame_none_selected);
        item.setTextRes(R.string.frame_none);
        item.setSelected(true);
        items.add(item);

        // The item variable is pointed at a new FrameItem before each entry; reusing the old
        // object would add the same instance twice, and later setters would overwrite earlier
        // rows.
        item = new FrameItem();
        // Every entry uses its _selected drawable as the icon whether or not it is chosen; the
        // adapter shows the selection with a border instead.
        item.setImageRes(R.mipmap.frame_flower_selected);
        item.setTextRes(R.string.frame_flower);
        // The path is relative, and File.separator joins the folder and the file name with the
        // platform's separator, giving frames/frame_flower.png on Android.
        item.setPath("frames" + File.separator + "frame_flower.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_garland_selected);
        item.setTextRes(R.string.frame_garland);
        item.setPath("frames" + File.separator + "frame_garland.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_graffiti_selected);
        item.setTextRes(R.string.frame_graffiti);
        item.setPath("frames" + File.separator + "frame_graffiti.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_ice_cream_selected);
        item.setTextRes(R.string.frame_ice_cream);
        item.setPath("frames" + File.separator + "frame_ice_cream.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_stamp_selected);
        item.setTextRes(R.string.frame_stamp);
        item.setPath("frames" + File.separator + "frame_stamp.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_balloon_selected);
        item.setTextRes(R.string.frame_balloon);
        item.setPath("frames" + File.separator
                + "frame_balloon.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_box_selected);
        item.setTextRes(R.string.frame_box);
        item.setPath("frames" + File.separator + "frame_box.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_camera_selected);
        item.setTextRes(R.string.frame_camera);
        item.setPath("frames" + File.separator + "frame_camera.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_classical_selected);
        item.setTextRes(R.string.frame_classical);
        item.setPath("frames"
                + File.separator
                + "frame_classical.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_deer_selected);
        item.setTextRes(R.string.frame_deer);
        item.setPath("frames" + File.separator + "frame_deer.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_paper_selected);
        item.setTextRes(R.string.frame_paper);
        item.setPath("frames" + File.separator + "frame_paper.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_pink_selected);
        item.setTextRes(R.string.frame_pink);
        item.setPath("frames" + File.separator + "frame_pink.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_ribbon_selected);
        item.setTextRes(R.string.frame_ribbon);
        item.setPath("frames" + File.separator + "frame_ribbon.png");
        items.add(item);

        item = new FrameItem();
        item.setImageRes(R.mipmap.frame_wood_selected);
        item.setTextRes(R.string.frame_wood);
        item.setPath("frames" + File.separator + "frame_wood.png");
        items.add(item);
        // Returns 15 entries, at indices 0 to 14, with frame_wood last.
        return items;
    }

}
