package com.alrara;

import android.view.Menu;

/**
 * Upper 16 bits of a menu ID hold the category and lower 16 the user part: 0x00020005 is category
 * 2, user part 5.
 */
public interface SupportMenu_perso extends Menu {

    /** Use this to mask the category portion of a menu ID */
    public static final int CATEGORY_MASK = 0xffff0000;
    /** Use this to mask the user portion of a menu ID */
    public static final int USER_MASK = 0x0000ffff;
    /** Use this to shift the category portion of a menu ID */
    public static final int CATEGORY_SHIFT = 16;
    /** Use this to shift the user portion of a menu ID */
    public static final int USER_SHIFT = 0;
}
