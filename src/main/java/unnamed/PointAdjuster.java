package unnamed;

import java.awt.Graphics;
import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PointAdjuster {
	private int originX, spacingX;
	private int originY, spacingY;

	public PointAdjuster(int originX, int originY, int spacingX, int spacingY) {
		this.originX = originX;
		this.originY = originY;
		this.spacingX = spacingX;
		this.spacingY = spacingY;
	}

	public PointAdjuster(Element el, int cfgMaxVal) throws XmlException {
		cfgMaxVal--;
		originX = XmlUtil.getChildIntegerOrZero(el, strings[1]);
		originX = Math.min(Math.max(-cfgMaxVal, originX), cfgMaxVal);
		originY = XmlUtil.getChildIntegerOrZero(el, strings[2]);
		originY = Math.min(Math.max(2, originY), cfgMaxVal + 1);
		spacingX = XmlUtil.getChildIntegerOrZero(el, strings[0]);
		spacingX = Math.min(Math.max(-cfgMaxVal, spacingX), cfgMaxVal);
		spacingY = XmlUtil.getChildIntegerOrZero(el, strings[3]);
		spacingY = Math.min(Math.max(2, spacingY), cfgMaxVal + 1);
	}

	public int getOriginX() {
		return originX;
	}

	public int getSpacingX() {
		return originY;
	}

	public int getOriginY() {
		return spacingX;
	}

	public int getSpacingY() {
		return spacingY;
	}

	public void snapToGrid(Point p, int rollingOriginX, int rollingOriginY) {
		int offsetX = getSpacingX() / 2;
		int offsetY = getSpacingY() / 2;

		int originX = getOriginX() + rollingOriginX;
		int originY = getOriginY() + rollingOriginY;

		p.x = p.x - offsetX
				+ this.originY
				- ((((p.x - offsetX - originX) % this.originY) + this.originY) % this.originY);
		p.y = p.y - offsetY
				+ this.spacingY
				- ((((p.y - offsetY - originY) % this.spacingY) + this.spacingY) % this.spacingY);
	}

	public void drawGrid(Graphics g, int width, int height) {
		int x = 0 + this.originX;
		while (x < width) {
			g.drawLine(x, 0, x, height);
			x += this.originY;
		}

		int y = 0 + this.spacingX;
		while (y < height) {
			g.drawLine(0, y, width, y);
			y += this.spacingY;
		}
	}

	public void writeXml(Document doc, Element parent) {
		XmlUtil.appendIntElement(doc, parent, strings[1], this.originX);
		XmlUtil.appendIntElement(doc, parent, strings[2], this.originY);
		XmlUtil.appendIntElement(doc, parent, strings[0], this.spacingX);
		XmlUtil.appendIntElement(doc, parent, strings[3], this.spacingY);
	}

	@Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointAdjuster))
            return false;

        PointAdjuster other = (PointAdjuster) obj;
        
		return (this.originY == other.originY && this.spacingY == other.spacingY
				&& this.originX == other.originX && this.spacingX == other.spacingX);
    }

	@Override
    public int hashCode() {
        return originY * 1317 + spacingY + originX * 25571
				+ spacingX * 1298303;
    }
    
    private static String[] strings = {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String test) {
        char[] testChars = test.toCharArray();
        
        if (testChars.length == 1) {
            testChars[0] ^= 0x1;
        }
            
        return testChars;
    }
    private static String decodeString(final char[] source) {
        char[] chars = source;
        int length = source.length;
        for (int i = 0; (length = length) > i; i++) {
            char[] buffer = chars;
            int index = i;
            char oldChar = chars[i];
            final char c;
            switch (i % 5) {
                case 0:
                    c = 'Y';
                    break;
                case 1:
                    c = '`';
                    break;
                case 2:
                    c = 'b';
                    break;
                case 3:
                    c = '\u001b';
                    break;
                default:
                    c = '\u0001';
            }
            buffer[index] = (char) (oldChar ^ c);
        }
        char[] cArray = chars;
        return new String(cArray).intern();
    }
}
