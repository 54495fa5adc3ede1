package unnamed;

/**
 * Variants of an icon: a faded (hidden) file, an open or up folder, a
 * folder with a menu arrow, and the badges of class members (masked,
 * inaccessible, watched, overridden).
 */
public enum IconFlag
{
	BLENDED, OPEN, UP, MENU,
	MASKED, INACCESSIBLE, MODIFICATION_WATCHED, ACCESS_WATCHED, OVERRIDDEN
}
