package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class CheckIcon extends AutosizedIcon {
	
	private static int lastSize = -1;
	private static Paint fillPaint;
	private static void setPaintState(int size, Paint fillPaint) {
		lastSize = size;
		CheckIcon.fillPaint = fillPaint;
	}
	
	public void paintImage(Toolkit toolkit, Graphics2D g,
			int width, int height) {
		
		// The symbol keeps its aspect ratio: it is drawn in the largest
		// square centered both horizontally and vertically within the
		// rectangle.
		int size = Math.min(width, height);
		
		if (size < 4) return;
		
		int gap = (width - size) / 2;
		int yOffset = (height - size) / 2;
		
		if (size != lastSize) {
			Paint fillPaint = new GradientPaint(
				size / 5f, size / 5f, Color.getHSBColor(
						0.333f, 0.3f, 0.95f), 
				size - size / 5f, size - size / 5f, Color.getHSBColor(
						0.333f, 1.0f, 0.75f)
			);
			setPaintState(size, fillPaint);
		}
		
		Drawing.drawCheck(g, gap, yOffset, size, size, fillPaint);
		
	}
}
