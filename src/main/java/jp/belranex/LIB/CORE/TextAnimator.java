/*
 * Reveals a string one glyph at a time, fading each in, and places the glyphs as entities on a
 * RenderList. setText stores the characters and flags a rebuild; the next update creates one
 * Entity per character and loads a texture per distinct character through TextureManager. Each
 * later update works out how many characters have been revealed from the elapsed time, then places
 * the visible ones with alignment and line wrapping. measureWidth supplies the widest line for
 * alignment, and release unloads every texture this instance loaded.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;

import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class TextAnimator {
    // テキスト
    protected String text = null;
    protected char[] chars = null;

    protected int originX = 0;
    protected int originY = 0;
    protected int depth = 0;

    /**
     * update adds delay to the time of its first call to form startTime; a startTime of 0 means
     * the reveal has not started.
     */
    protected long delay = 0;
    protected long startTime = 0;

    /**
     * Seconds per character: update divides the elapsed milliseconds by 1000 and then by speed,
     * and 0 shows the whole text at once.
     */
    protected float speed = 0;

    // サイズ
    private int cachedWidth = 0;

    /**
     * needsInit asks update to rebuild the glyphs. needsLayout forces a layout pass after a move.
     * fullyShown marks the reveal as complete, and finished marks a completed layout, after which
     * update runs at most once a second.
     */
    private boolean needsInit = false;
    private boolean needsLayout = false;
    private boolean fullyShown = false;
    private boolean finished = false;

    private long lastTime = 0;

    // Style
    private TextStyle style = null;
    private LayoutConfig layout = null;

    private final Paint paint = new Paint();
    private Paint.Align textAlign;

    private RenderList owner = null;

    private ArrayList<Entity> glyphs = null;
    private HashSet<String> cachedKeys = null;

    public TextAnimator(RenderList renderList, int originX, int originY,
                        int drawOrder, float typingSpeed, LayoutConfig layoutConfig, TextStyle textStyle) {
        owner = renderList;
        glyphs = new ArrayList<Entity>();
        cachedKeys = new HashSet<String>();

        this.originX = originX;
        this.originY = originY;
        this.depth = drawOrder;
        this.layout = layoutConfig;
        this.style = textStyle;
        speed = typingSpeed;

        paint.setAntiAlias(true);
        paint.setColor(this.style.color);
        paint.setTypeface(this.style.typeface);
        this.textAlign = this.style.align;
        // Each glyph texture is drawn centered; the style's alignment is kept in textAlign and
        // applied only as a line offset in update.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(this.style.textSize);
    }

    /**
     * Texture keys survive setText, so textures are unloaded only here.
     */
    public synchronized void release() {
        TextureManager tm = TextureManager.getInstance();

        int count = glyphs.size();
        for (int i = 0; i < count; ++i) {
            Entity g = glyphs.get(i);
            if (null != g) {
                g.dispose();
            }
        }
        glyphs.clear();

        for (String key : cachedKeys) {
            tm.unload(key);
        }
        cachedKeys.clear();
    }

    public synchronized void setPosition(int x, int y, int drawOrder) {
        if (this.originX != x) {
            this.originX = x;
            needsLayout = true;
        }
        if (this.originY != y) {
            this.originY = y;
            needsLayout = true;
        }
        if (this.depth != drawOrder) {
            this.depth = drawOrder;
            needsLayout = true;
            // Draw order is pushed to existing glyphs at once, while position changes wait for the
            // forced layout in the next update.
            for (Entity g : glyphs) {
                g.setZOrder(drawOrder);
            }
        }
    }

    public synchronized void update(long time) {
        // The rebuild waits until an owner and text exist. Because the old list is cleared first,
        // every index gets a new, transparent Entity.
        if (needsInit) {
            if (null != owner) {
                if (null != chars) {
                    needsInit = false;
                    TextureManager tm = TextureManager.getInstance();
                    int count = glyphs.size();
                    for (int i = 0; i < count; ++i) {
                        Entity g = glyphs.get(i);
                        if (null != g) {
                            g.dispose();
                        }
                    }

                    glyphs.clear();
                    int cl = chars.length;
                    for (int i = 0; i < cl; i++) {
                        Entity e = null;
                        if (i < glyphs.size()) {
                            e = glyphs.get(i);
                        }

                        if (null == e) {
                            e = new Entity(owner, false);
                            glyphs.add(e);
                        }

                        e.setAlpha(0);
                        e.setZOrder(depth);
                        e.setVisible(true);
                    }

                    // グリフを再生成(流用)
                    count = glyphs.size();
                    for (int i = 0; i < count; ++i) {
                        Entity e = glyphs.get(i);
                        if (i < chars.length) {
                            String glyph = String.valueOf(chars[i]);
                            // The key joins the paint's hash with the character, so repeated
                            // characters share one texture, and a key already in cachedKeys is not
                            // loaded again.
                            String key = this.paint.hashCode() + "__" + glyph;

                            if (!cachedKeys.contains(key)) {
                                cachedKeys.add(key);
                                tm.loadText(key, glyph, this.paint);
                            }

                            e.setName(key);
                            e.setVisible(true);
                        } else {
                            e.setVisible(false);
                        }
                    }
                }
            }
        }

        if (null != chars) {
            // Once finished, an update gets through only after a move, or after at least 1000 ms
            // since the last pass.
            if (finished) {
                if (needsLayout) {
                    needsLayout = false;
                    // 開始時点以外では状態変化以外レイアウトが変わらないはず
                } else {
                    if (1000 > (time - lastTime)) {
                        // leave 1 sec
                        return;
                    }
                }
            }
            lastTime = time;

            int charCount = chars.length;
            // The fade window trails 5 positions, so a count of charCount + 5 means every glyph
            // has reached full alpha.
            int effectCount = charCount + 5;
            // 表示済みの場合は処理しない
            if (!fullyShown) {
                if (0 != speed) {
                    if (0 == startTime) {
                        startTime = delay + time;
                    }
                    // Example: with speed 0.05, 1000 ms after startTime the count is 1 / 0.05 =
                    // 20. Before startTime the count is negative and every glyph stays at alpha 0.
                    effectCount = (int) ((time - startTime) / 1000.0f / speed);
                }
                if ((charCount + 5) <= effectCount) {
                    // 終了条件
                    effectCount = charCount + 5;
                    fullyShown = true;
                }
            }

            int size = 0;

            // A width of 0 means some glyph texture has no size yet, so layout is skipped and
            // tried again on the next update.
            float w = measureWidth();
            if (0 < w) {
                float x = 0;
                float y = 0;
                int cc = 0;

                // x starts at minus the offset: the full width for right alignment, half of it for
                // center and 0 otherwise.
                if (textAlign == Paint.Align.CENTER) {
                    // 中央合わせ
                    w /= 2;
                } else if (textAlign != Paint.Align.RIGHT) {
                    // 左揃え、指定しない場合
                    w = 0;
                }
                x = -w;

                int startIndex = effectCount - 5;

                int counter = charCount + 5;
                size = glyphs.size();
                finished = true;
                for (int idx = 0; idx < counter; ++idx) {
                    Entity e = null;
                    if (idx < size) {
                        e = glyphs.get(idx);
                    }

                    if (null != e) {
                        int alpha = 255;
                        if (fullyShown) {
                            e.setAlpha(alpha);
                        } else {
                            // Alpha drops by 51 per position after startIndex. Example: a count of
                            // 8 gives startIndex 3, so glyphs 0 to 3 are at 255, glyph 4 at 204,
                            // glyph 7 at 51 and glyph 8 onward at 0.
                            alpha =
                                    (int) (0x000000ff * (5 - (idx - startIndex)) / 5.0f);
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (255 < alpha) {
                                alpha = 255;
                            }
                            e.setAlpha(alpha);
                            finished = false;
                        }
                        // グリフの幅と高さを反映
                        if (idx < chars.length) {
                            // Only glyphs with some alpha take part in layout, so hidden trailing
                            // glyphs neither move nor advance the cursor.
                            if (0 < alpha) {
                                if (chars[idx] == '\n') {
                                    // 改行
                                    cc = 0;
                                    y += e.getHeight() * layout.verticalScale;
                                    x = -w;
                                    e.setVisible(false);
                                } else {
                                    if (layout.charsPerLine <= cc) {
                                        // 文字数で改行
                                        y += e.getHeight() * layout.verticalScale;
                                        x = -w;
                                        cc = 0;
                                    }

                                    float copyX = originX + x;
                                    // Subtracting half the glyph height centers each glyph
                                    // vertically on its line.
                                    float copyY = originY + y - e.getHeight() / 2.0f;

                                    e.setX((int) copyX).setY((int) copyY);

                                    x += e.getWidth() * layout.horizontalScale;
                                    ++cc;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public synchronized void setText(String txt, long milliSecond) {
        // The same text is ignored, so the animation is not restarted; new text resets the timing
        // and the width cache and disposes the current glyphs.
        if (null == text || !text.equals(txt)) {
            text = txt;
            chars = text.toCharArray();
            delay = milliSecond;
            startTime = 0;

            cachedWidth = 0;
            lastTime = 0;
            needsInit = true;
            fullyShown = false;

            finished = false;

            int size = glyphs.size();
            for (int i = 0; i < size; ++i) {
                Entity e = glyphs.get(i);
                if (null != e) {
                    e.dispose();
                }
            }
            glyphs.clear();
        }
    }

    /**
     * Returns the widest line: it sums each glyph's width times horizontalScale and breaks lines
     * at newlines and at charsPerLine, as update does. It returns 0 without caching while any
     * glyph has no size yet. Example: with charsPerLine 3, scale 1 and 10-pixel glyphs, "abcd"
     * gives lines of 30 and 10, so the result is 30.
     */
    public synchronized float measureWidth() {
        int maxWidth = cachedWidth;
        if (0 == maxWidth) {
            if (null != glyphs) {
                int width = 0;
                int charCount = 0;
                int size = glyphs.size();
                for (int i = 0; i < size && i < chars.length; ++i) {
                    if (chars[i] == '\n') {
                        if (width >= maxWidth) {
                            maxWidth = width;
                        }
                        charCount = 0;
                        width = 0;
                    } else {
                        if (layout.charsPerLine <= charCount) {
                            if (width >= maxWidth) {
                                maxWidth = width;
                            }
                            charCount = 0;
                            width = 0;
                        }

                        Entity e = glyphs.get(i);
                        if (null != e) {
                            int w = e.getWidth();
                            int h = e.getHeight();

                            if (0 >= w || 0 >= h) {
                                return 0;
                            }

                            width += (w * layout.horizontalScale);
                            ++charCount;
                        }
                    }
                }
                if (width >= maxWidth) {
                    maxWidth = width;
                }
                cachedWidth = maxWidth;
            }
        }
        return maxWidth;
    }
}
