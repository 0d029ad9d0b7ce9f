/*
 * Assigns ids to texture names from a static map, starting at 1. The same name keeps getting the
 * same id until the process ends.
 */
package jp.belranex.data;

import java.util.HashMap;

/**
 * テクスチャ名と整数IDの対応表。
 */
public class TextureNameIds {

    /**
     * IDの追加
     * 
     * @param name
     * @return id
     */
    public static int getOrCreateId(String name) {
        Integer id = nameIds.get(name);
        if (null == id) {
            // Pre-increment, so ids start at 1.
            id = ++nextId;
            nameIds.put(name, id);
        }
        return id;
    }

    static private HashMap<String, Integer> nameIds = new HashMap<String, Integer>();

    static private int nextId = 0;
}
