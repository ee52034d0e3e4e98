/*
 * Draws a centred row of dots with one highlighted dot that bounces from end to end. A
 * Handler-posted runnable moves activeIndex by stepSize, invalidates, and reposts itself every 300
 * ms, and onDraw paints from that state. restart resets the index and reposts the runnable,
 * attaching restarts the loop and detaching stops it. onMeasure fixes the height to one dot
 * diameter plus padding.
 */
package torneza.kbd.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar
  extends View
{
  private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Index of the highlighted dot; stepSize is +1 or -1 and gives the direction of travel.
   */
  private int activeIndex = 0;
  private int dotsCount = 4;
  private Handler handler = new Handler();
  private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float radius;
  private int spacing = 7;
  private int stepSize = 1;
  private Runnable ticker = new Runnable()
  {
    public void run()
    {
      // Advance the highlighted dot, bouncing back at either end.
      DotsProgressBar.this.activeIndex += DotsProgressBar.this.stepSize;
      // Reached when restart sets -1 while moving backwards: -1 + -1 = -2, so the highlight jumps
      // to index 1 and moves forward.
      if (DotsProgressBar.this.activeIndex < 0)
      {
        DotsProgressBar.this.activeIndex = 1;
        DotsProgressBar.this.stepSize = 1;
      }
      else if (DotsProgressBar.this.activeIndex > DotsProgressBar.this.dotsCount - 1)
      {
        // With 4 dots, index 4 turns back to 2 and heads down; with fewer than 2 dots there is no
        // second-to-last dot, so it resets to 0 and moves up.
        if (DotsProgressBar.this.dotsCount - 2 >= 0)
        {
          DotsProgressBar.this.activeIndex = DotsProgressBar.this.dotsCount - 2;
          DotsProgressBar.this.stepSize = -1;
        }
        else
        {
          DotsProgressBar.this.activeIndex = 0;
          DotsProgressBar.this.stepSize = 1;
        }
      }
      DotsProgressBar.this.invalidate();
      // Reschedules itself every 300 ms, until the view leaves its window.
      DotsProgressBar.this.handler.postDelayed(DotsProgressBar.this.ticker, 300L);
    }
  };
  private int width;
  private int height;
  
  public DotsProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initPaints(context);
  }
  
  private void initPaints(Context context)
  {
    this.radius = 5.0F;
    this.activePaint.setStyle(Paint.Style.FILL);
    this.activePaint.setColor(Color.WHITE);
    this.inactivePaint.setStyle(Paint.Style.FILL);
    this.inactivePaint.setColor(Color.GRAY);
    restart();
  }
  
  public void restart()
  {
    this.activeIndex = -1;
    // Removing first keeps a single ticker loop alive, since restart runs from the constructor and
    // again on attach.
    this.handler.removeCallbacks(this.ticker);
    this.handler.post(this.ticker);
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    restart();
  }

  protected void onDetachedFromWindow()
  {
    this.handler.removeCallbacks(this.ticker);
    super.onDetachedFromWindow();
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // The first centre: half the leftover width plus a radius. With width 100, radius 5, 4 dots and
    // spacing 7: (100 - 40 - 21) / 2 + 5 = 24.5.
    float x = (this.width - 2.0F * (this.radius * this.dotsCount) - (this.dotsCount - 1) * this.spacing) / 2.0F + this.radius;
    float y = this.height / 2;
    for (int i = 0;; i++)
    {
      if (i >= this.dotsCount) {
        return;
      }
      Paint paint = this.inactivePaint;
      float dotRadius = this.radius;
      // Only the paint changes for the active dot; both branches use the same radius.
      if (i == this.activeIndex)
      {
        paint = this.activePaint;
        dotRadius = this.radius;
      }
      canvas.drawCircle(x, y, dotRadius, paint);
      // Moves one diameter plus spacing, which is 17 with the defaults.
      x += this.radius * 2.0F + this.spacing;
    }
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    this.width = MeasureSpec.getSize(widthMeasureSpec);
    // Ignores the height spec: radius 5 gives 10, plus top and bottom padding.
    this.height = ((int)this.radius * 2 + getPaddingBottom() + getPaddingTop());
    setMeasuredDimension(this.width, this.height);
  }
  
  public void setDotsCount(int dotsCount)
  {
    this.dotsCount = dotsCount;
  }
}
