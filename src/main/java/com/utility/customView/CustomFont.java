package com.utility.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's font from assets/fonts, chosen by the view's textStyle: bold gives chevin_bold.ttf,
 * italic gives chevin_light_italic.ttf, anything else chevin_light.ttf. Each font file is loaded
 * once.
 */
class CustomFont {

	private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

	static void apply(TextView view) {
		if (view.isInEditMode())
			return;
		Typeface current = view.getTypeface();
		int style = current != null ? current.getStyle() : Typeface.NORMAL;
		String name;
		if ((style & Typeface.BOLD) != 0)
			name = "chevin_bold.ttf";
		else if ((style & Typeface.ITALIC) != 0)
			name = "chevin_light_italic.ttf";
		else
			name = "chevin_light.ttf";
		view.setTypeface(get(view.getContext(), name));
	}

	private static synchronized Typeface get(Context context, String name) {
		Typeface typeface = CACHE.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
			CACHE.put(name, typeface);
		}
		return typeface;
	}
}
