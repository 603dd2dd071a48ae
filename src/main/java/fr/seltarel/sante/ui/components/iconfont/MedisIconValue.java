/*
 * Gives each named icon the single character that draws it in the icon font, so the icon library
 * can find an icon by its enum name and render its glyph.
 */
package fr.seltarel.sante.ui.components.iconfont;

import com.joanzapata.iconify.Icon;

public enum MedisIconValue implements Icon {
	med_play('a'),
	med_magnifying_glass('b'),
	med_thumb_up('c'),
	med_next_arrow('d'),
	med_text_minus('e'),
	med_text_plus('f'),
	med_previous('h'),
	med_play_inverse('i'),
	med_folder('j'),
	med_diaporama('k'),
	med_settings('l'),
	med_dico('m'),
	med_cup('n'),
	med_icon('o'),
	med_hand('p'),
	med_share('q');

	char character;

	MedisIconValue(char character) {
		this.character = character;
	}

	@Override
	public String key() {
		return name();
	}

	@Override
	public char character() {
		return character;
	}

	/**
	 * Scans every value in declaration order and returns null when no icon uses the given
	 * character.
	 */
	public static MedisIconValue fromChar(char codepoint) {
		for (MedisIconValue value : values()) {
			if (value.character() == codepoint) {
				return value;
			}
		}
		return null;
	}
}
