package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.List;

public final class GradientPainter {
	private GradientPainter() {
	}

	/**
	 * Paints one layer of cells per color pair onto the image.
	 * 
	 * @param outputImage
	 *            The image this method is painting to.
	 * @param gray
	 *            the foreground color of each layer
	 * @param colors
	 *            the background color of each layer
	 */
	public static void paintGradient(
		Image outputImage,
		int outputWidth,
		int outputHeight,
		double scale,
		int downsample,
		java.util.List gray,
		java.util.List colors) {
		Canvas canvas =
			new Canvas(outputWidth, outputHeight, scale, downsample);
		Graphics2D g2d = (Graphics2D) outputImage.getGraphics();

		for(int i = 0; i < gray.size(); i++) {
			int range = i;
			Color high = (Color) gray.get(range);
			Color low = (Color) colors.get(range);
			paintLayer(g2d, high, low, range, canvas);
		}

		g2d.dispose();
	}

	/**
	 * Paints the 256 cells of one layer, each on a background of the low color.
	 */
	private static void paintLayer(
		Graphics2D g2d,
		Color high,
		Color low,
		int range,
		Canvas canvas) {
		// Build a lookup table of blend steps from the low to the high color
		int steps = (canvas.getScale() > 1 ? 256 : 1);

		Color alphaColor[] = new Color[steps + 1];
		for(int alphaStep = 0; alphaStep <= steps; alphaStep++) {
			int red = low.getRed() + ((high.getRed() - low.getRed()) * alphaStep) / steps;
			int green = low.getGreen() + ((high.getGreen() - low.getGreen()) * alphaStep) / steps;
			int blue = low.getBlue() + ((high.getBlue() - low.getBlue()) * alphaStep) / steps;
			int opacity = low.getAlpha() + ((high.getAlpha() - low.getAlpha()) * alphaStep) / steps;
			alphaColor[alphaStep] = new Color(red, green, blue, opacity);
		}

		for(int pat = 0; pat < 256; pat++) {
			Fillable[] shape = ShapeTable.lookup(pat, canvas);
			if(shape == null) {
				continue;
			}
			int cellWidth = canvas.getCellWidth();
			int cellHeight = canvas.getCellHeight();
			int xOffset = (pat & 31) * cellWidth;
			int yOffset = (pat >> 5) * cellHeight + range * 8 * cellHeight;

			g2d.translate(xOffset, yOffset);

			// Paint a background with the lowest color.
			g2d.setColor(low);
			g2d.fillRect(0, 0, cellWidth, cellHeight);
			g2d.setColor(high);

			paintBlendedPixels(g2d, canvas, shape, alphaColor);

			g2d.translate(-xOffset, -yOffset);
		}
	}

	/**
	 * Fill in all the pixels inside a gradient cell. All pixels that are at least partially inside
	 * a fillable are painted with a color determined by how much they overlap the fillable.
	 */
	private static void paintBlendedPixels(
		Graphics2D g2d,
		Canvas canvas,
		Fillable[] shape,
		Color[] alphaColor) {

		boolean bitmap[][] =
			new boolean[canvas.getGridWidth()][canvas.getGridHeight()];

		for(int i = 0; i < shape.length; i++) {
			shape[i].applyGrid(bitmap, canvas);
		}

		// Fill in all the protion of the tile covered by the fillable
		int cellWidth = canvas.getCellWidth();
		int cellHeight = canvas.getCellHeight();

		if(canvas.getScale() == 1) {
			// This is just a direct conversion from a bitmap to a cell
			for(int x = 0; x < cellWidth; x++) {
				for(int y = 0; y < cellHeight; y++) {
					if(bitmap[x][y]) {
						g2d.fillRect(x, y, 1, 1);
					}
				}
			}
			return;
		}

		int weightOffset = (canvas.getSampleSize() - canvas.getScale()) / 2;

		for(int x = 0; x < cellWidth; x++) {
			for(int y = 0; y < cellHeight; y++) {
				double slope = 0.0;

				// Sum the weights of the covered samples around this pixel
				for(int sx = 0; sx < canvas.getSampleSize(); sx++) {
					for(int sy = 0; sy < canvas.getSampleSize(); sy++) {
						int xx = x * canvas.getScale() + sx - weightOffset;
						int yy = y * canvas.getScale() + sy - weightOffset;
						if(xx >= 0
							&& xx < bitmap.length
							&& yy >= 0
							&& yy < bitmap[xx].length
							&& bitmap[xx][yy]) {
							slope += canvas.getWeight(sx, sy);
						}
					}
				}
				slope *= alphaColor.length;
				if(slope >= alphaColor.length) {
					slope = alphaColor.length - 1;
				}
				if(slope < 0) {
					slope = 0;
				}
				g2d.setColor(alphaColor[(int) slope]);
				g2d.fillRect(x, y, 1, 1);
			}
		}
	}
}
