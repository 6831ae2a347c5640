/*
 * Turns an XML element's framesRange, play and duration attributes into a sprite animation step
 * that starts on the entity a subclass returns from createEntity(). The constructor parses the
 * attributes once. play() then picks one of four animate calls, and setNextAction chains a
 * following Playable onto one-shot steps.
 */
package com.br.quanotra;

import android.util.Log;

import org.jsoup.nodes.Element;

public abstract class AnimationAction implements Playable {
	long[] durations;
	String name;
	boolean loop;
	Playable nextAction;
	int startFrame;
	int endFrame;
	org.andengine.entity.d.a_2.a_3 animationListener;
	
	public AnimationAction(Element element, String name) {

		int start = -1;
		int end = -1;
		boolean mloop = true;
		long durationes[] = null;

		String framesRange = element.attr("framesRange");

		// "3:7" gives start 3 and end 7; any parse failure is printed and leaves a -1, which
		// play() reads as no range.
		if (framesRange != null)
			try {
				String[] str = framesRange.split(":");
				start = Integer.parseInt(str[0]);
				end = Integer.parseInt(str[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		String loopStr = element.attr("play");

		// Only play="1" gives a one-shot animation; any other value loops.
		mloop = (loopStr == null || !loopStr.equals("1")) ? true : false;

		String durations = element.attr("duration");

		// "100:200" yields {100, 200}; a non-numeric part throws out of the constructor because
		// nothing catches it here.
		if (durations != null && durations.length() > 0) {
			String[] dus = durations.split(":");
			durationes = new long[dus.length];
			for (int i = 0; i < dus.length; ++i) {
				durationes[i] = Long.parseLong(dus[i]);
			}
		} else {
			durationes = new long[] { 100 };
		}
		this.startFrame = start;
		this.endFrame = end;
		this.loop = mloop;
		this.durations = durationes;
		this.name = name;
		
	}

	@Override
	public void play() {
		org.andengine.entity.d.a_2 mentity = createEntity();
		if (nextAction != null)
			animationListener = new org.andengine.entity.d.a_2.a_3() {

				@Override
				public void a(org.andengine.entity.d.a_2 pAnimatedSprite) {
					nextAction.play();
				}

				@Override
				public void a(org.andengine.entity.d.a_2 pAnimatedSprite, int pInitialLoopCount) {
				}

				@Override
				public void a(org.andengine.entity.d.a_2 pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
				}

				@Override
				public void b(org.andengine.entity.d.a_2 pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				}
			};
		if (this.startFrame != -1 && this.endFrame != -1)
		{
			Log.e("action", "mloop:" + loop);
			// The listener, which calls nextAction.play(), is passed only to non-looping steps
			// that have a successor.
			if (!loop && nextAction != null) {
				mentity.a(this.durations, this.startFrame, this.endFrame, this.loop, animationListener);
			} else {
				mentity.a(this.durations, this.startFrame, this.endFrame, this.loop);
			}
		} else if (!loop && nextAction != null)
			mentity.a(this.durations, this.loop, animationListener);
		else
			mentity.a(this.durations, this.loop);
	}

	public void setNextAction(Playable nextAction) {
		this.nextAction = nextAction;
	}

	public abstract org.andengine.entity.d.a_2 createEntity();

}
