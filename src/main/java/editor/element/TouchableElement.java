package editor.element;

import dq.g_2;

import editor.callbacks.BitmapTransformer;

import er.e_2;

public class TouchableElement extends dw.a_2 {

	boolean zoomable;
	BitmapTransformer listener;
	boolean pressed = false;
	boolean dismissOnOutside = true;
	boolean selected = true;

	public TouchableElement(float pX, float pY, float pWidth, float pHeight, eq.b_2 texture, e_2 manager) {
		super(pX, pY, pWidth, pHeight,  texture, manager);
	}

	/**
	 * Hands 0.05f with firstScale and lastScale to g_2; callback, if not null, runs after super.a
	 * in its a override.
	 */
	public void animateScale(final float firstScale, final float lastScale, final u.a_2 callback) {
		a(new g_2(0.05f, firstScale, lastScale) {

			@Override
			protected void a(dp.b_2 pGLState) {
				super.a(pGLState);
				if (callback != null) {
					callback.a();
				}
			}
		});
	}

	public void setListener(BitmapTransformer listener) {
		this.listener = listener;
	}

	@Override
	public boolean a(ec.a_2 event, float x, float y) {
		// Touch events are handled only while p() is true; otherwise false is returned.
		if(p()) {
			if(event.f()) {
				if(zoomable) {
					animateScale(1.0f, 1.2f, null);
				}
				selected = true;
				pressed = true;
				if(listener != null) {
					listener.onButtonDown(this);
				}
				return true;
			} else if(event.g()) {
				// A click needs an uncancelled press; sliding outside clears selected and pressed,
				// so the later up event raises no click.
				if(selected && pressed) {
					a(new dq.b_2(0.05f){
						@Override
						protected void a(dp.b_2 pGLState) {
							super.a(pGLState);
							if(zoomable) {
								animateScale(1.2f, 1.0f, new u.a_2() {
									@Override
									public void a() {
										TouchableElement.this.a(new dq.b_2(0.1f) {
											@Override
											protected void a(dp.b_2 pGLState) {
												super.a(pGLState);
												// After the shrink, the click is reported only if
												// y() equals 1.0f.
												if (listener != null && TouchableElement.this.y() == 1.0f) {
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
			} else if(event.h()) {
				// Within 1 unit of any edge, or beyond, counts as outside, but only when
				// dismissOnOutside is set.
				if ((x < 1 || x > R() - 1 || y < 1 || y > S() - 1)&& dismissOnOutside) {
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
			} else if(event.i()) {
				return true;
			}
			return true;
		}
		return false;
	}
}
