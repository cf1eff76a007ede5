package com.obrevio.dauth.analyzer;

import java.util.HashMap;

/**
 * User is free to define HueMap by themselves
 */
public interface IHFHueMap {

    /**
     * needs implementation if custom colors are needed to be used
     *
     * @return color hashmap
     */
    public HashMap<String, Float> getHueMap();
}
