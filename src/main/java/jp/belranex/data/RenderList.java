/*
 * Keeps entities in a SparseArray keyed by entity id and draws the visible ones through
 * TextureManager. Sprites call requestSort when visibility, alpha crossing zero or z-order
 * changes. The next draw then rebuilds and sorts a cached array, and later frames redraw that
 * array as is. markChanged records any attribute change, and draw clears that flag. clear disposes
 * every entity and leaves the list empty.
 */
package jp.belranex.data;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.Logger;

/**
 * レンダーリスト。エンティティを管理し、可視のものをソートして描画する。
 */
public class RenderList {
    /**
     * リストの構築。
     */
    public RenderList() {
        // Starts with room for 10 sprites and grows by 30 during a rebuild.
        sprites = new Sprite[10];
        entities = new SparseArray<Entity>();
    }

    /**
     * 描画処理。
     * 
     * @param gl
     *            グラフィックスコンテキスト
     * @param offsetX
     *            描画位置のずらし X
     * @param offsetY
     *            描画位置のずらし Y
     */
    public synchronized void draw(GL10 gl, int offsetX, int offsetY) {
        // Without a pending sort request, the previous array is drawn as is, so position or colour
        // changes need no rebuild.
        if (sortNeeded) {
            sortNeeded = false;
            if (null != entities && null != sprites) {
                int idx = 0;
                int size = entities.size();
                for (int i = 0; i < size; ++i) {
                    int key = entities.keyAt(i);
                    Entity sp = entities.get(key);
                    // Only visible sprites with an alpha above 0 are drawn.
                    if (sp.isVisible() && 0 < sp.getAlpha()) {
                        sprites[idx++] = sp;
                        // Grows once idx reaches length-1. With length 10, adding the 9th sprite
                        // makes the array 40 long, so a free slot always remains.
                        if (sprites.length - 1 <= idx) {
                            Sprite[] temp = new Sprite[sprites.length + 30];
                            for (int j = 0; j < sprites.length; ++j) {
                                temp[j] = sprites[j];
                            }
                            sprites = temp;
                        }
                    }
                }
                final int ORDER_LIMIT = 600;
                size = idx;
                // Exceeding 600 only logs; nothing is dropped.
                if (ORDER_LIMIT < size) {
                    Logger.log("RenderHelper", "(ORDER_LIMIT<SIZE)");
                }
                // Clears entries left over from an earlier, longer rebuild. The sort below runs
                // over the whole array, so the comparator is also handed these null slots.
                for (int i = idx; i < sprites.length; ++i) {
                    sprites[i] = null;
                }
                Arrays.sort(sprites, depthComparator);
            }
        }
        if (null != sprites) {
            for (final Sprite sp : sprites) {
                // Skips the null tail slots.
                if (null != sp) {
                    TextureManager.getInstance().drawSprite(gl, sp, offsetX, offsetY);
                }
            }
        }
        changed = false;
    }

    public synchronized void clear() {
        // Leaves both collections null, so draw then draws nothing.
        sprites = null;
        if (null != entities) {
            int size = entities.size();
            // 破棄時にエンティティ自身がリストから外れるため、末尾から処理する。
            for (int i = size - 1; i >= 0; --i) {
                int key = entities.keyAt(i);
                Entity sp = entities.get(key);
                if (null != sp) {
                    sp.dispose();
                }
            }
            entities.clear();
            entities = null;
        }
    }

    /**
     * エンティティ追加。
     * 
     * @param sp
     *            スプライト
     */
    protected synchronized void addEntity(Entity sp) {
        // put replaces any entity already stored under the same id.
        entities.put(sp.getEntityId(), sp);
    }

    /**
     * エンティティ削除。
     * 
     * @param sp
     *            スプライト
     */
    protected synchronized void removeEntity(Entity sp) {
        entities.remove(sp.getEntityId());
    }

    public synchronized void markChanged() {
        // Set by Sprite.notifyChanged whenever any attribute actually changes.
        changed = true;
    }

    /**
     * レンダーリストの更新状況を照会。
     * 
     * @return true 更新あり
     */
    public synchronized boolean isChanged() {
        return changed;
    }

    /**
     * 内部リストのソート処理を依頼。
     */
    public synchronized void requestSort() {
        sortNeeded = true;
    }

    /**
     * エンティティリスト
     */
    private SparseArray<Entity> entities = null;

    /**
     * ソート済みの描画スプライト。
     */
    private Sprite[] sprites = null;

    /**
     * ソートが必要な場合にtrue。
     */
    private boolean sortNeeded = false;

    /**
     * リストが更新された場合にtrue。
     */
    private boolean changed = false;

    // ソート用比較オブジェクト。
    private final Comparator<Object> depthComparator = new SortItemComparator(this);
}
