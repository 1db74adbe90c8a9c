/*
 * A sprite that turns touch events into ButtonListener calls, with an optional press animation
 * when zoomable. Down scales from 1.0 to 1.2 and marks the element selected and pressed. Up
 * reports onButtonUp at once. If both flags still hold, it queues the click behind modifiers: 0.05
 * s, then when zoomable the shrink back to 1.0, then 0.1 s more. A move past the edge cancels the
 * press.
 */
package editor.element;

import modifiers.ScaleModifier;

import editor.callbacks.ButtonListener;

import engine.GameContext;

public class TouchableElement extends sprite.PhotoSprite {

	boolean zoomable;
	ButtonListener listener;
	boolean pressed = false;
	boolean dismissOnOutside = true;
	boolean selected = true;

	public TouchableElement(float pX, float pY, float pWidth, float pHeight, regions.PhotoTexture texture, GameContext manager) {
		super(pX, pY, pWidth, pHeight,  texture, manager);
	}

	/**
	 * Hands 0.05f with firstScale and lastScale to ScaleModifier; callback, if not null, runs after
	 * super.onModifierFinished in its onModifierFinished override.
	 */
	public void animateScale(final float firstScale, final float lastScale, final Runnable callback) {
		addModifier(new ScaleModifier(0.05f, firstScale, lastScale) {

			@Override
			protected void onModifierFinished(engine.SceneNode pItem) {
				super.onModifierFinished(pItem);
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(input.TouchEvent event, float x, float y) {
		// Touch events are handled only while isVisible() is true; otherwise false is returned.
		if(isVisible()) {
			if(event.isActionDown()) {
				if(zoomable) {
					animateScale(1.0f, 1.2f, null);
				}
				selected = true;
				pressed = true;
				if(listener != null) {
					listener.onButtonDown(this);
				}
				return true;
			} else if(event.isActionUp()) {
				// Both flags are still true only if no move left the bounds since the last down,
				// so a press dragged outside and released gives no click.
				if(selected && pressed) {
					addModifier(new modifiers.DelayModifier(0.05f){
						@Override
						protected void onModifierFinished(engine.SceneNode pItem) {
							super.onModifierFinished(pItem);
							if(zoomable) {
								animateScale(1.2f, 1.0f, new Runnable() {
									@Override
									public void run() {
										TouchableElement.this.addModifier(new modifiers.DelayModifier(0.1f) {
											@Override
											protected void onModifierFinished(engine.SceneNode pItem) {
												super.onModifierFinished(pItem);
												// After the shrink, the click is reported only if
												// getScaleX() equals 1.0f.
												if (listener != null && TouchableElement.this.getScaleX() == 1.0f) {
													listener.onButtonClick(TouchableElement.this);
												}
											}
										});
									}
								});
							}else if (listener != null) {
								listener.onButtonClick(TouchableElement.this);
							}
						}
					});
				}if(listener != null) {
					listener.onButtonUp(this);
				}

				pressed = false;
				return true;
			} else if(event.isActionMove()) {
				// A 1-unit margin counts as outside. With width 100, x = 0.5 or x = 99.5 cancels
				// the press. The listener gets onButtonCancel, a zoomable selected element shrinks
				// back, and false is returned.
				if ((x < 1 || x > getWidth() - 1 || y < 1 || y > getHeight() - 1)&& dismissOnOutside) {
					if(listener != null) {
						listener.onButtonCancel(this);
					}
					if(selected && zoomable) {
						animateScale(1.2f, 1.0f, null);
					}
					selected = false;
					pressed = false;
					return false;
				} else {
					if(listener != null) {
						listener.onButtonMove(this);
					}
				}
				return true;
			} else if(event.isActionCancel()) {
				return true;
			}
			return true;
		}
		return false;
	}
}
