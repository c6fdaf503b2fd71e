/*
 * A BasePlayer with no extra behaviour; preparation of the data source starts as soon as it is
 * constructed.
 */
package com.valrerex.videomaker.slideshoweditor.app.player;

import com.valrerex.videomaker.slideshoweditor.app.player.core.BasePlayer;

public class SimplePlayer extends BasePlayer {

    public SimplePlayer(String dataSource){
        super(dataSource);
    }



}
