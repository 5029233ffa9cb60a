/*
 * Renders a string as white anti-aliased text onto a new ARGB_8888 bitmap and returns its raw
 * pixel bytes. The text goes either on one line, optionally cut with "...", or wrapped over at
 * most line lines. GetBitmapFromString leaves the bitmap size in _currentWidth and _currentHeight,
 * which GetBitmapWidth and GetBitmapHeight return, so they describe only the latest call. The
 * constructor calls nativeTextToImageCallBack, and CreateFileWithDirectory makes the directories
 * for a file or directory path.
 */
package com.galvano.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvano.RuleTheSky.Debug;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Vector;

public class TextToImage
{
    private native void nativeTextToImageCallBack();

    public TextToImage()
    {
        nativeTextToImageCallBack();
    }

    public int _currentWidth = 0;
    public int _currentHeight = 0;
    public int GetBreakText(Paint paint, String str, int width)
    {
        return 0;
    }
    
    public int GetBitmapWidth() { return _currentWidth; }
    public int GetBitmapHeight() { return _currentHeight; }

    public Rect _dotRect = null;
    /**
     * An alignMode of -1, 0 or 1 selects left, center or right, and other values keep Paint's
     * default; an isBold of 1 turns on fake bold. Any exception yields an empty array.
     */
    public byte[] GetBitmapFromString(String str, int textSize, int width, int isBold, int wordBreak, int alignMode, int line)
    {
        try
        {
        	str = str.replace("\\n", "\n");
        	
            Paint paint = new Paint();
            paint.setTextSize(textSize);

            if (alignMode == -1)
                paint.setTextAlign(Paint.Align.LEFT);
            else if (alignMode == 0)
                paint.setTextAlign(Paint.Align.CENTER);
            else if (alignMode == 1)
                paint.setTextAlign(Paint.Align.RIGHT);

            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);

            if (isBold == 1)
                paint.setFakeBoldText(true);
            else
                paint.setFakeBoldText(false);

            _currentWidth = 0;
            _currentHeight = 0;
            int bottom = 0;

            Vector<String> stringList = new Vector<String>();
            // A single line is drawn when no positive width is given or at most one line is
            // allowed; with a width of 0 or less the text is never cut.
            if (width <= 0 || line <= 1)
            {
                if (width > 0)
                {
                    Rect rect = new Rect();
                    // When wordBreak is nonzero and the text is wider than width, the text is cut
                    // to what fits in width minus the width of "...", and then the dots are added.
                    // For a width of 100 and dots 12 px wide, the kept prefix fits in 88 px.
                    if (wordBreak != 0)
                    {
                        String dots = "...";
                        paint.getTextBounds(dots, 0, dots.length(), rect);

                        int count = paint.breakText(str, true, width, null);
                        Debug.Log("width : "+width+" count : "+count);
                        Debug.Log("length : "+str.length());
                        if (count < str.length())
                           str = str.substring(0, paint.breakText(str, true, width - rect.width(), null)) + dots;
                    }
                    
                    stringList.add(str);
                    
                    paint.getTextBounds(str, 0, str.length(), rect);
                    _currentWidth = rect.width();
                    _currentHeight = rect.height();

                    // Negating the bounds' top gives the baseline offset, so drawing at this y
                    // places the tallest glyph at the top edge of the bitmap.
                    bottom = -rect.top;
                }
                else
                {
                    stringList.add(str);

                    Rect rect = new Rect();
                    paint.getTextBounds(str, 0, str.length(), rect);
                    _currentWidth = rect.width();
                    _currentHeight = rect.height();

                    bottom = -rect.top;
                }
            }
            else
            {
                // Per-character widths let the wrapping loop add up line widths without measuring
                // again.
                float[] charInfo = new float[str.length()];
                paint.getTextWidths(str, charInfo);

                int currentChar = 0;
                int lineCount = 0;
                while (true)
                {
                    float limitWidth = 0;
                    int limitIndex = 0;
                    int committedLimitIndex = 0;

                    boolean lineBreak = false;
                    // measure characters until the line width is reached, remembering the last space or newline
                    while (true)
                    {
                        // A character is taken only while the running width stays strictly below
                        // width minus that character's width. For example, with a width of 100,
                        // every character 20 px wide and the text "aa bb cc", four characters fit
                        // and the last space is at index 2, so the line is "aa". With wordBreak 1
                        // the cut stays at the overflow point and the line is "aa b".
                        if (limitWidth < width - charInfo[currentChar + limitIndex])
                        {
                            limitWidth += charInfo[currentChar + limitIndex];
                            limitIndex++;

                            if (currentChar + limitIndex < str.length())
                            {
                                if (str.charAt(currentChar + limitIndex) == ' ')
                                {
                                    committedLimitIndex = limitIndex;
                                }
                                else if (str.charAt(currentChar + limitIndex) == '\n')
                                {
                                    // The newline becomes the first character of the next line and
                                    // is stripped when drawing.
                                    committedLimitIndex = limitIndex;
                                    lineBreak = true;
                                    break;
                                }

                                continue;
                            }

                            committedLimitIndex = limitIndex;
                        }

                        break;
                    }

                    if (lineBreak == false)
                    {
                        // When no space was found, the word is longer than the line, and it is
                        // split where it overflows, whatever wordBreak is.
                        if (committedLimitIndex == 0)
                            committedLimitIndex = limitIndex;

                        if (wordBreak == 1)
                            ;
                        else
                            limitIndex = committedLimitIndex;
                    }
                    else
                        limitIndex = committedLimitIndex;

                    lineCount++;
                    // On the last allowed line, if the rest of the text does not fit in width, it
                    // gets the same dotted cut as a single line; otherwise the measured line is
                    // kept.
                    if (lineCount >= line)
                    {
                        String dots = "...";
                        String tempString = str.substring(currentChar, str.length());

                        if (paint.breakText(tempString, true, width, null) < tempString.length())
                        {
                            Rect rect = new Rect();
                            paint.getTextBounds(dots, 0, dots.length(), rect);

                            // The cut stays before the newline that ends this line.
                            tempString = str.substring(currentChar, paint.breakText(tempString, 0, lineBreak ? limitIndex : tempString.length(), true, width - rect.width(), null) + currentChar);
                            tempString += dots;
                            
                            stringList.add(tempString);
                        }
                        else
                        {
                            tempString = str.substring(currentChar, currentChar+limitIndex);
                            stringList.add(tempString);
                        }
                    }
                    else
                    {
                        String tempString = str.substring(currentChar, currentChar + limitIndex);
                        stringList.add(tempString);
                    }

                    Rect rect = new Rect();
                    String tempString = stringList.lastElement();
                    paint.getTextBounds(tempString, 0, tempString.length(), rect);

                    if (_currentWidth < rect.width())
                        _currentWidth = rect.width();

                    // Each line adds textSize plus 2 pixels, the same step the drawing loop uses,
                    // so the height does not depend on glyph bounds.
                    _currentHeight += textSize + 2;

                    if (stringList.size() == 1)
                        bottom = -rect.top;

                    currentChar += limitIndex;
                    if (lineCount >= line || currentChar >= str.length())
                        break;

                    // One space at a break is consumed so the next line does not start with it; a
                    // newline is not skipped here.
                    if (str.charAt(currentChar) == ' ')
                        currentChar++;

                    if (currentChar >= str.length())
                        break;
                }
            }
            // start draw string
            _currentWidth += 10;
            Bitmap outBitmap = Bitmap.createBitmap(_currentWidth, _currentHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas();
            int deltaX = 0;
            c.setBitmap(outBitmap);
            // The x anchor matches the Paint alignment: centered text is drawn around the middle,
            // and right-aligned text ends at the right edge.
            if (alignMode == 0)
                deltaX = _currentWidth / 2;
            else if (alignMode == 1)
                deltaX = _currentWidth;

            int deltaY = bottom;
            for (int i = 0; i < stringList.size(); i++)
            {
                String currentString = stringList.elementAt(i);
                currentString = currentString.replace("\n", "");
                
                c.drawText(currentString, deltaX, deltaY, paint);
                deltaY += textSize + 2;
            }

            // Pixels are copied as rows of getRowBytes bytes, four bytes per ARGB_8888 pixel, and
            // then returned as a plain array.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(outBitmap.getHeight() * outBitmap.getRowBytes());
            outBitmap.copyPixelsToBuffer(byteBuffer);

            byteBuffer.position(0);
            
            int remaining = byteBuffer.remaining();
            byte[] data = new byte[remaining];
            byteBuffer.get(data, 0, remaining);

            return data;
        }
        catch (Exception ex)
        {
            Debug.Log("GetBitmapFromString : Exception occured!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Debug.Log(ex.getLocalizedMessage());
            return new byte[0];
        }
    }
    
	/**
	 * A path with a dot anywhere is treated as a file, and only its parent directories are made:
	 * "/a/b/save.dat" creates "/a/b", and "/a/c.d/e" creates only "/a". Any other path is made as
	 * a directory. Returns false only when an exception is thrown, for example for a dotted path
	 * with no parent.
	 */
	public boolean CreateFileWithDirectory(String path) {
		try {
			if( path.indexOf(".") > -1) {
				String parent = new File(path).getParent();
				File dir = new File(parent);
		
				if( !dir.exists() ) {
					 dir.mkdirs();	
					 Debug.Log("CreateFileWithDirectory success 1: " + parent);
				}
			}else {
				File dir = new File(path);
				if( !dir.exists() ) {
					 dir.mkdirs();
				}
				Debug.Log("CreateFileWithDirectory success 2 : " + path);
			}
			return true;
		}
		catch(Exception e){
			Debug.Log("CreateFileWithDirectory Exception: " + e.getMessage());
			return false;
		}
	}

}
