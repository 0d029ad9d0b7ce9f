/*
 * Holds text layout settings: the characters per line before wrapping, and the horizontal and
 * vertical spacing scales.
 */
package jp.belranex.LIB.CORE;

public class LayoutConfig {
	public int charsPerLine = 15;
	public float horizontalScale = 1;
	public float verticalScale = 1;

	public LayoutConfig(int charactersPerLine, float hScale, float vScale) {
		this.charsPerLine = charactersPerLine;
		this.horizontalScale = hScale;
		this.verticalScale = vScale;
	}
}
