/*
 * Item selection panel for a battle: a backdrop, a back button, a "remaining/max" label and one
 * button plus a count display per ItemRecord in StageRegistry.itemTable, laid out four per row.
 * The caller runs updateAndDraw every frame and acts on its return code: 0 to continue, 99 for the
 * back button, 1 once finished is set. An item click calls useItem, which checks the use limit and
 * the owned count from GameData. It then posts a toast or a confirm dialog task to the main
 * looper. dispose frees the texture table and every drawn element.
 */
package jp.galvilin.sprite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.StageRegistry;
import jp.brironor.data.ItemRecord;
import jp.brironor.data.ItemTable;
import jp.brironor.data.Record;
import jp.galvilin.ui.Label;
import jp.galvilin.ui.ScoreDisplay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.CsvTable;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class ItemPanel {
    /** 背板 */
    private Entity cover = null;

    /** 戻るボタン */
    private AnimatedButton backButton = null;

    /** アイテム使用ボタン */
    private AnimatedButton[] itemButtons = null;

    /** アイテム個数表示 */
    private ScoreDisplay[] countDisplays = null;

    /** アイテム数ラベル */
    private Label countLabel = null;

    /** テクスチャ定義 */
    private CsvTable itemTexture = null;

    /** 終了フラグ */
    boolean finished = false;

    /** 最大使用数 */
    private int maxUses = 0;

    /** 実施済み使用数 */
    private int usedCount = 0;

    /**
     * コンストラクタ
     * @param renderList 描画リスト
     * @param maxUses 上限数
     * @param usedCount 使用済み数
     */
    public ItemPanel(RenderList renderList, int maxUses, int usedCount) {
        // 初期化
        finished = false;

        // 上限数
        this.maxUses = maxUses;
        this.usedCount = usedCount;

        // テクスチャ設定
        loadTexture();

        // 背板
        cover = new Entity(renderList, true);
        cover.setZOrder(2000)
                .setName("pop_item.png")
                .setCentered(true).setX(320).setY(400);

        // 戻るボタン
        backButton = new AnimatedButton(renderList, "btn_modoru.png",
                true, 320, 700, 1900, 1f);

        // アイテム数ラベル
        countLabel = new Label(renderList, 15,
                Color.WHITE, 40, Paint.Align.LEFT, 50);
        // The subtraction runs before string concatenation, so maxUses 3 and usedCount 1 give
        // "2/3"; the text is set only here.
        countLabel.setText(maxUses - usedCount + "/" + maxUses);
        countLabel.setPosition(350, 125);

        // アイテムボタン
        ItemTable table = StageRegistry.itemTable;
        int itemCount = table.size();
        // Both arrays are sized to the whole table, so slot i matches table row i; rows that are
        // not ItemRecord leave null slots, which updateAndDraw skips by re-checking the record
        // type and dispose skips by checking for null.
        itemButtons = new AnimatedButton[itemCount];
        countDisplays = new ScoreDisplay[itemCount];
        for (int i = 0; i < itemCount; ++i) {
            Record rec = table.getRecord(i);
            if (rec instanceof ItemRecord) {
                ItemRecord dstRec = (ItemRecord) rec;
                int type = dstRec.rowId;
                // Four columns 120 pixels apart and rows 140 pixels apart: i = 5 gives column 1,
                // row 1, so the button sits at (250, 490). The image name comes from rowId, not
                // from the index.
                int x = i % 4;
                int y = i / 4;
                String name = "item" + type + ".png";
                AnimatedButton button = new AnimatedButton(renderList, name, true,
                      130 + x * 120, 350 + y * 140,
                      1800, 0.7f);
                itemButtons[i] = button;
                countDisplays[i] = new ScoreDisplay(renderList, 1700);
            }
        }
    }

    /**
     * アイテム使用
     * @param idx index
     */
    private void useItem(final Context context, int idx) {
        // 使用数超過チェック
        if (maxUses <= usedCount) {
            // Posting to the main looper makes the toast appear on the main thread, whichever
            // thread called updateAndDraw.
            new Handler(context.getMainLooper())
                .post(new LimitToastTask(this, context));
            return;
        }

        // アイテム取得
        int type = -1;
        String label = "";
        String detail = "";
        ItemRecord dstRec = null;
        Record rec = StageRegistry.itemTable.getRecord(idx);
        if (rec instanceof ItemRecord) {
            dstRec = (ItemRecord) rec;
            type = dstRec.rowId;
            label = dstRec.label;
            detail = dstRec.detail;
        }

        // アイテム使用判定
        if (-1 == type) {
            return;
        }

        GameData pref = GameData.getInstance();
        // itemCounts is indexed by the record's rowId, not by the table position idx.
        if (pref.itemCounts[type] <= 0) {
            new Handler(context.getMainLooper())
                .post(new NoItemToastTask(this, context));
            return;
        }

        // データ
        final String message = label + "\n" + detail;

        // This method changes neither the counts nor usedCount; the outcome is left to the dialog
        // posted here.
        new Handler(context.getMainLooper())
            .post(new UseItemDialogTask(
                  this, context, message, label, pref, type));
    }

    /**
     * テクスチャ設定
     */
    private void loadTexture() {
        // The table is created only once; releaseTexture unloads it and nulls the field, so a
        // second dispose does nothing.
        if (itemTexture == null) {
            itemTexture = new CsvTable("tex_item.csv");
        }
    }

    /**
     * テクスチャ解除
     */
    private void releaseTexture() {
        if (itemTexture != null) {
            itemTexture.unload();
            itemTexture = null;
        }
    }

    /**
     * 更新・描画
     */
    public int updateAndDraw(Context context, long now, int action, int x, int y) {
        // テクスチャ読み込み待ち
        if (!TextureManager.getInstance().isIdle()) {
            // While textures are still loading it returns 0 before any touch handling, so taps
            // during loading are ignored.
            return 0;
        }

        countLabel.update(now);
        // アイテム
        for (int i = 0; i < itemButtons.length; ++i) {
            Record rec = StageRegistry.itemTable.getRecord(i);
            if (rec instanceof ItemRecord) {
                ItemRecord dstRec = (ItemRecord) rec;
                int type = dstRec.rowId;
                int px = i % 4;
                int py = i / 4;

                // アイテムの個数表示
                GameData pref = GameData.getInstance();
                // Counts are read from GameData every frame, so changes made through the dialog
                // show on the next frame.
                int cnt = pref.itemCounts[type];
                // Each count is drawn 30 pixels right of and below its button; i = 0 gives (160,
                // 380).
                countDisplays[i].draw(cnt, 130 + (px * 120) + 30,
                      350 + (py * 140) + 30, 1, false, Paint.Align.CENTER, 3);

                // タッチ判定
                AnimatedButton button = itemButtons[i];
                button.handleTouch(now, action, x, y);
                if (button.isClicked()) {
                    button.release();
                    // 使用処理
                    useItem(context, i);
                    // Only one item click is handled per frame; the break also skips touch
                    // handling and count drawing for the remaining items in that frame.
                    break;
                }
            }
        }

        // 戻るボタン
        backButton.handleTouch(now, action, x, y);
        // The back button is checked before finished, so 99 wins over 1 when both apply in the
        // same frame.
        if (backButton.isClicked()) {
            // 戻る
            backButton.release();
            return 99;
        }

        if (finished) {
            return 1;
        }

        return 0;
    }

    /**
     * リソース解放処理
     */
    public void dispose() {
        // テクスチャ解除
        releaseTexture();

        // アイテム数
        if (countLabel != null) {
            countLabel.dispose();
            countLabel = null;
        }

        // 背板
        if (cover != null) {
            cover.dispose();
            cover = null;
        }

        // 戻るボタン
        if (backButton != null) {
            backButton.dispose();
            backButton = null;
        }

        // アイテム使用ボタン
        if (itemButtons != null) {
            for (int i = 0; i < itemButtons.length; ++i) {
                if (itemButtons[i] != null) {
                    itemButtons[i].dispose();
                }
                itemButtons[i] = null;
            }
            itemButtons = null;
        }

        // アイテム個数表示
        if (countDisplays != null) {
            for (int i = 0; i < countDisplays.length; ++i) {
                if (countDisplays[i] != null) {
                    // Count displays are freed with release rather than dispose, as Monster does
                    // for its ScoreDisplay.
                    countDisplays[i].release();
                }
                countDisplays[i] = null;
            }
            countDisplays = null;
        }
    }
}
