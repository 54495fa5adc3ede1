package unnamed;

import java.util.EventListener;

/**
 * An event listener to handle various profile change events.
 */
public interface DataEventListener extends EventListener {
	void onEventA(ProfileChangeEvent event);

	void onEventB(ProfileChangeEvent event);

	void onEventC(ProfileChangeEvent event);

	void onEventD(ProfileChangeEvent event);

	void onEventE(ProfileChangeEvent event);

	void onEventF(ProfileChangeEvent event);

	void onEventG(ProfileChangeEvent event);

	void onEventH(ProfileChangeEvent event);

	void onEventI(ProfileChangeEvent event);

	void onEventJ(ProfileChangeEvent event);

	void onEventK(ProfileChangeEvent event);
}
