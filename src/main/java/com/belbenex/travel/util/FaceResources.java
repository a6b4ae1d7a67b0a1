/*
 * Pairs GIF face resources with their bracketed codes by index. EmojiManager builds its lookup
 * table and DialogUtils builds its picker grid from these two arrays, so entry i in each must
 * describe the same face and both arrays must keep the same length.
 */
package com.belbenex.travel.util;

import com.belbenex.travel.R;

/**
 * 表情资源：faceIcons为res/raw中的GIF表情，faceCodes为对应的表情代码(顺序一致)
 */
public final class FaceResources {

    public static final int[] faceIcons = {
            R.raw.face00, R.raw.face01, R.raw.face02, R.raw.face03, R.raw.face04, R.raw.face05,
            R.raw.face06, R.raw.face07, R.raw.face08, R.raw.face09, R.raw.face10, R.raw.face11,
            R.raw.face12, R.raw.face13, R.raw.face14, R.raw.face15, R.raw.face16, R.raw.face17,
            R.raw.face18, R.raw.face19, R.raw.face20, R.raw.face21, R.raw.face22, R.raw.face23
    };

    public static final String[] faceCodes = {
            "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[流泪]",
            "[生气]", "[酷]", "[得意]", "[疑问]", "[睡觉]", "[亲亲]",
            "[可爱]", "[尴尬]", "[鼓掌]", "[握手]", "[胜利]", "[强]",
            "[弱]", "[爱心]", "[心碎]", "[玫瑰]", "[太阳]", "[月亮]"
    };
}
