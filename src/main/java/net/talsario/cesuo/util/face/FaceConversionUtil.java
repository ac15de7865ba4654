/*
 * A lazily created singleton loads emoji.txt once, keeping a map from each [name] to its drawable
 * id for rendering and the faces split into pages of 20 for the picker. getInstace tries loading
 * through the application Context fetched by reflection; getFileText and getExpressionString also
 * load on demand with the Context they get, and a failed read leaves loaded false so a later call
 * retries.
 */
package net.talsario.cesuo.util.face;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import net.talsario.cesuo.R;

//表情:读取assets/emoji.txt(每行 资源名,[名称]),把文字中的[名称]换成图片
public class FaceConversionUtil {
	private static final int PAGESIZE = 20;
	/**
	 * Finds innermost bracketed runs: in "a[[x]b]" it matches "[x]".
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;

	//表情分页
	public List<List<Face>> emojiLists = new ArrayList<List<Face>>();
	//[名称] -> 资源id
	private Map<String, Integer> faceMap = new HashMap<String, Integer>();
	private boolean loaded;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		//还没读取过时用应用的Context读取
		if (!instance.loaded) {
			try {
				Context app = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				instance.getFileText(app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	//读取表情列表(只读一次)
	public void getFileText(Context context) {
		// Same monitor as the static synchronized getInstace, so two loads never run at once.
		synchronized (FaceConversionUtil.class) {
			if (loaded) {
				return;
			}
			List<Face> faces = new ArrayList<Face>();
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						context.getAssets().open("emoji.txt"), "UTF-8"));
				String line;
				while ((line = br.readLine()) != null) {
					String[] s = line.trim().split(",");
					// Lines with no comma, such as blank ones, are skipped.
					if (s.length < 2) {
						continue;
					}
					int id = context.getResources().getIdentifier(s[0], "drawable",
							context.getPackageName());
					faces.add(new Face(id, s[1]));
					// getIdentifier gives 0 for an unknown name and the face is still added; a
					// repeated name keeps the last id in the map but appears twice in the pages.
					faceMap.put(s[1], id);
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			for (int i = 0; i < faces.size(); i += PAGESIZE) {
				// 45 faces become subList views 0 to 19, 20 to 39 and 40 to 44.
				emojiLists.add(faces.subList(i, Math.min(i + PAGESIZE, faces.size())));
			}
			loaded = true;
		}
	}

	//把文字中的[名称]换成表情图片
	public SpannableString getExpressionString(Context context, String text) {
		getFileText(context);
		SpannableString ss = new SpannableString(text);
		Matcher m = FACE_PATTERN.matcher(text);
		while (m.find()) {
			Integer id = faceMap.get(m.group());
			if (id != null) {
				ss.setSpan(faceSpan(context, id), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	//生成一个表情(插入输入框)
	public SpannableString addFace(Context context, int imgId, String text) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(faceSpan(context, imgId), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private ImageSpan faceSpan(Context context, int id) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.pinglun_xiaoxi_facesize);
		Drawable d = context.getResources().getDrawable(id);
		// Every face is drawn at the same square size from pinglun_xiaoxi_facesize, whatever the
		// drawable's own size.
		d.setBounds(0, 0, size, size);
		return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
	}
}
