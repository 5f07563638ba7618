/*
 * Cuts a texture area into 96 equal glyph regions, 16 to a row, once at construction. drawText
 * maps each character to its region and advances by the glyph width.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A fixed-width bitmap font: glyphs cut from a region at 16 a row, from the space character on.
 */
public class Font {
	static final int GLYPHS_PER_ROW = 16;
	static final int GLYPH_COUNT = 96;

	public final int glyphWidth;
	public final int glyphHeight;
	final TextureRegion[] glyphs = new TextureRegion[GLYPH_COUNT];

	public Font(Texture texture, int offsetX, int offsetY, int glyphWidth, int glyphHeight) {
		this.glyphWidth = glyphWidth;
		this.glyphHeight = glyphHeight;
		for (int i = 0; i < GLYPH_COUNT; i++) {
			// Glyph i sits at column i % 16 and row i / 16. For the large font's 16x20 cells, 'A'
			// (65 - 32 = 33) is at (16, 40).
			glyphs[i] = new TextureRegion(texture, offsetX + i % GLYPHS_PER_ROW * glyphWidth,
					offsetY + i / GLYPHS_PER_ROW * glyphHeight, glyphWidth, glyphHeight);
		}
	}

	public void drawText(SpriteBatch batch, String text, float x, float y) {
		for (int i = 0; i < text.length(); i++) {
			// Characters outside space to 127 fall outside 0..95 and draw nothing. They still take
			// up a cell, so the text after them keeps its columns.
			int glyph = text.charAt(i) - ' ';
			if (glyph >= 0 && glyph < GLYPH_COUNT)
				batch.draw(glyphs[glyph], x, y, glyphWidth, glyphHeight);
			x += glyphWidth;
		}
	}
}
