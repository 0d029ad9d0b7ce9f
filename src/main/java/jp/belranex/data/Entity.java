/*
 * A Sprite that registers itself with its RenderList under a unique id at construction and
 * unregisters on dispose.
 */
package jp.belranex.data;

/**
 * エンティティスプライト。ゲーム中の描画エンティティです。
 */
public class Entity extends Sprite {
    /**
     * エンティティスプライト。
     * 自動的にレンダーリストへ追加されます。
     * 
     * @param rl
     *            レンダリングリスト
     * @param visible
     *            可視属性
     */
    public Entity(RenderList rl, boolean visible) {
        super(rl);
        // Ids come from a synchronized static counter, so the first entity gets 1.
        entityId = generateId();
        // Restores the Sprite defaults before applying the requested visibility.
        reset();
        setVisible(visible);
        rl.addEntity(this);
    }

    private static synchronized int generateId() {
        return ++nextId;
    }

    /**
     * 開放。
     */
    @Override
    public void dispose() {
        setVisible(false);
        RenderList rl = getRenderList();
        // Sprite.dispose nulls the render list, so a second dispose skips this block.
        if (null != rl) {
            rl.removeEntity(this);
            // The sorted draw array still holds this entity until it is rebuilt, so a rebuild is
            // requested.
            rl.requestSort();
        }
        super.dispose();
    }

    /**
     * エンティティIDを取得します。
     * 
     * @return IDを返します。
     */
    public int getEntityId() {
        return entityId;
    }

    static private int nextId = 0;
    private int entityId = 0;

}// class Entity
