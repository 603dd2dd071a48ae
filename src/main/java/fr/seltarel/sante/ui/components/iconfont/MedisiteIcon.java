/*
 * Tells the icon library which font asset to load, the same file IconUtils reads, and that its
 * icons are all values of the icon enum.
 */
package fr.seltarel.sante.ui.components.iconfont;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class MedisiteIcon implements IconFontDescriptor {
	public static final String FONT_FILENAME = "medisite.otf";

	@Override
	public String ttfFileName() {
		return FONT_FILENAME;
	}

	@Override
	public Icon[] characters() {
        return MedisIconValue.values();
	}
}
