/*
 * A WebView with a transparent background whose onTouchEvent returns false, so it never consumes
 * touches itself. Only the three-argument constructor also sets a black drawable background.
 */
package zenrilin.easytv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewPlayer extends WebView
{
	public WebViewPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setBackgroundColor(0);
		setBackgroundResource(R.drawable.black64);
	}
	
	public WebViewPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(0);
	}
	
	public WebViewPlayer(Context context)
	{
		super(context);
		setBackgroundColor(0);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
}
