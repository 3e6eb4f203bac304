/*
 * Draws a treble or bass stave with a single whole note and its ledger lines, for a pitch chosen
 * from the pitches enum. The enum runs from c6 down to c2, so each step in ordinal is one stave
 * line or space lower, and getNotePosition turns that ordinal into a vertical offset. setPitch
 * picks the clef from the pitch and requests a redraw. onMeasure sizes an offscreen bitmap that
 * onDraw fills and copies to the screen.
 */
package uk.co.bradero.psr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class Stave extends View{
	public enum pitches {
		c6, b5, a5, g5, f5, e5, d5, c5, b4, a4, g4, f4, e4, d4, c4, b3, a3, g3, f3, e3, d3, c3, b2, a2, g2, f2, e2, d2, c2
	}
	
	private enum clefs {
		treble, bass
	}
	
	private Integer _width;
	private Integer _height;

	private Canvas _canvas;
	private Bitmap _bitmap;

	private pitches _pitch = pitches.d5;
	private clefs _clef = clefs.treble;
	
	private pitches _min_treble = pitches.a3;
	/**
	 * Pitches from e4 down to a3 fit either clef, so setPitch leaves the clef unchanged for them.
	 */
	private pitches _max_bass =  pitches.e4;

	private Bitmap stave = BitmapFactory.decodeResource(getResources(), R.drawable.treble_clef);
	private Bitmap note = BitmapFactory.decodeResource(getResources(), R.drawable.whole_note);
	private Bitmap ledger = BitmapFactory.decodeResource(getResources(), R.drawable.ledger_line);
	
	public Stave(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    _height = MeasureSpec.getSize(heightMeasureSpec);
	    _width = MeasureSpec.getSize(widthMeasureSpec);

	    setMeasuredDimension(_width, _height);
	    
	    // A new bitmap is made on every measure so the offscreen canvas always matches the view
	    // size.
	    _bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
	    _canvas = new Canvas(_bitmap);
	} 
	
    @Override
    protected void onDraw(Canvas canvas) {    	
    	_bitmap.eraseColor(Color.TRANSPARENT);
    	
    	// Draw stave
    	_canvas.drawBitmap(stave, (_width / 2) - (stave.getWidth()/2), 0, null);
		// Draw note
    	_canvas.drawBitmap(note, (_width / 2) - (note.getWidth()/2), getNotePosition(_pitch) - (note.getHeight()/2), null);

    	// Draw ledger lines where appropriate for currently set pitch 
    	switch(_pitch){
		// Cases without break fall through: c6 also gets the a5 ledger line, and c2 also gets the
		// e2 line.
		case c6:
			_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c6) - (ledger.getHeight()/2), null);
		case a5:
		case b5:
			_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.a5) - (ledger.getHeight()/2), null);
			break;
		case c4:
			_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c4) - (ledger.getHeight()/2), null);
			break;
		case c2:
			_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c2) - (ledger.getHeight()/2), null);
		case d2:
		case e2:
			_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.e2) - (ledger.getHeight()/2), null);
			break;
    	}
    	
    	// These clef-specific checks cover a3, b3, d4 and e4, which sit below the treble stave or
    	// above the bass stave.
    	if(_clef == clefs.treble && _pitch == pitches.b3){
    		_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c4) - (ledger.getHeight()/2), null);
    	}
    	if(_clef == clefs.treble && _pitch == pitches.a3){
    		_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.a3) - (ledger.getHeight()/2), null);
    		_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c4) - (ledger.getHeight()/2), null);
    	}
    	if(_clef == clefs.bass && _pitch == pitches.d4){
    		_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c4) - (ledger.getHeight()/2), null);
    	}
    	if(_clef == clefs.bass && _pitch == pitches.e4){
    		_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.e4) - (ledger.getHeight()/2), null);
    		_canvas.drawBitmap(ledger, (_width / 2) - (ledger.getWidth()/2), getNotePosition(pitches.c4) - (ledger.getHeight()/2), null);
    	}
		
		// Draw bitmap to canvas
    	canvas.drawBitmap(_bitmap, 0f, 0f, null);
    }
    
    public void setPitch(pitches pitch){
    	_pitch = pitch;
    	
    	// Ordinals below 12 (higher than e4) force treble and ordinals above 16 (lower than a3)
    	// force bass; e4 through a3 keep the previous clef.
    	if(_pitch.ordinal() < _max_bass.ordinal()){
			_clef = clefs.treble;
			stave = BitmapFactory.decodeResource(getResources(), R.drawable.treble_clef);
    	}
    	if(_pitch.ordinal() > _min_treble.ordinal()){
			_clef = clefs.bass;
			stave = BitmapFactory.decodeResource(getResources(), R.drawable.bass_clef);
    	}
    	invalidate();
    }
    
    public String getNote(){
    	// The first letter of the name, e.g. "d" for d5, matches the keyboard's key tags.
    	return _pitch.toString().substring(0, 1);
    }
    
    private Integer getNotePosition(pitches pitch){
    	// One step is a twentieth of the clef image height, and the bass clef moves positions up
    	// by 12 steps. E.g. a 200-pixel-high image gives 10 per step, so d5 in treble sits at 10 ×
    	// (6 + 2) = 80 and a3 in bass at 10 × (16 + 2 − 12) = 60.
    	float offset = (float)stave.getHeight() / 20;
    	int clef_offset = (_clef == clefs.bass) ? 12 : 0; 
    	
    	return (int) (offset * (pitch.ordinal() + 2 - clef_offset));
    }
}
