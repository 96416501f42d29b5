/*
 * A TextView that collapses long text to a line limit, ending it with "..." and a clickable " 展开"
 * span, and expands it again with a trailing " 收起" span. setCloseText measures with StaticLayout
 * at initWidth, cuts the text until text, ellipsis and button fit mMaxLines, and keeps the full
 * text in originText. The button spans switch between setExpandText and setCloseText on originText
 * and notify OnButtonClickListener. Optional BiaoqianBean tags are prepended as clickable image
 * spans, and keyword highlighting is applied after every state change.
 */
package cn.beldarix.baseframe.widget.expandtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.basebean.BiaoqianBean;
import cn.beldarix.baseframe.util.AppUtil;
import cn.beldarix.baseframe.widget.BianqianLayout;
import cn.beldarix.baseframe.widget.TypeFaceTextView;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ExpandTextView extends TypeFaceTextView {
    /**
     * Width in pixels that createWorkingLayout measures against; set it through initWidth(int)
     * before setCloseText or setExpandText so computed line counts follow the view's width.
     */
    private int initWidth = 0;

    private int mMaxLines;// 可能已在父类构造中通过属性赋值，未赋值时在构造方法中默认为5
    /**
     * Holds the " 展开" button shown after collapsed text; built in the constructors by
     * initCloseEnd.
     */
    private SpannableString SPAN_CLOSE = null;
    private SpannableString SPAN_EXPAND = null;
    private String TEXT_EXPAND = " 展开";
    private String TEXT_CLOSE = " 收起";
    private String keyword = "";
    private OnButtonClickListener mButtonClickListener;
    /**
     * Full text including any prepended tags; both buttons re-render from it.
     */
    private CharSequence originText;
    private String[] keywords;//话题关键字

    private Integer[] keywordsId;//关键字id

    private String[] keywordsName;//关键字text

    private String eventType;
    private int objectId;
    // 是否开启点击话题而取消item点击事件
    private boolean isSetLinkMovement;

    /****************************
     **     构 造 方 法         *
     ****************************/
    private Context mContext;

    public ExpandTextView(Context context) {
        super(context, null);
        // Zero means no limit was assigned while the super constructor ran, so collapsed text
        // defaults to five lines.
        if (mMaxLines == 0) mMaxLines = 5;
        mContext = context;
        initCloseEnd();

    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mMaxLines == 0) mMaxLines = 5;
        mContext = context;
        initCloseEnd();
    }

    /****************************
     **    属 性 接 口         *
     ****************************/

    @Override
    public void setMaxLines(int maxLines) {
        // Records the collapse limit used by setCloseText and the collapse button; expanding calls
        // super.setMaxLines directly so this value survives.
        mMaxLines = maxLines;
        super.setMaxLines(mMaxLines);
    }

    // 按钮点击的监听
    public void setmButtonClickListener(
            OnButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    public void initWidth(int initWidth) {
        this.initWidth = initWidth;
    }

    /****************************
     **     初 始 化 方 法       *
     ****************************/

    /**
     * 计算收起的Span文本
     */
    private void initCloseEnd() {// + " 展开"// span提供了更加细致的编辑方式。
        // 我们可以直接通过Span定义一个字符串中哪一部分文字可以先用，拥有什么效果。
        SPAN_CLOSE = new SpannableString(TEXT_EXPAND);

        // 设置状态之间的切换。
        ButtonSpan span = new ButtonSpan(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(true);
                }
                // originText already contains any tags, so null is passed to avoid prepending them
                // a second time.
                setExpandText(originText, null);
            }
        }, R.color.main_color);
        SPAN_CLOSE.setSpan(span, 0, TEXT_EXPAND.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Runs after the text is set because both passes read getText(), which by then includes the
     * ellipsis and button spans; the single keyword is applied first, then the keyword array.
     */
    private void setKeywordColor() {
        if (!TextUtils.isEmpty(keyword)) {
            // 设置关键字
            CharSequence cs = AppUtil.putStr(getContext(), keyword, getText());
            setText(cs);
        }
        setKeywordsColor();
    }

    /**
     * Only stores the arguments; they take effect on the next setCloseText or setExpandText, whose
     * last step reaches setKeywordsColor.
     */
    public void setKeywords(String[] keywords, Integer[] keywordsId, String[] keywordsName, String eventType, int objectId, boolean isSetLinkMovement) {
        this.keywords = keywords;
        this.keywordsId = keywordsId;
        this.keywordsName = keywordsName;
        this.eventType = eventType;
        this.objectId = objectId;
        this.isSetLinkMovement = isSetLinkMovement;
    }

    /**
     * Does nothing when no keywords are set; otherwise AppUtil.putStrMultiExpand rebuilds the
     * shown text from the ids, names, event type, object id and the gray_9 color.
     */
    private void setKeywordsColor() {
        if (keywords != null && keywords.length > 0) {
            // 设置关键字
            CharSequence cs = AppUtil.putStrMultiExpand(this, getContext(), keywords, keywordsId, getText(), keywordsName, eventType,
                    objectId, R.color.gray_9, isSetLinkMovement);
            setText(cs);
        }
    }


    /**
     * 计算展开的Span文本
     */
    private void initExpandEnd() {
        SPAN_EXPAND = new SpannableString(TEXT_CLOSE);
        ButtonSpan span = new ButtonSpan(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(false);
                }
                // Restores the collapse limit removed by setExpandText before re-collapsing from
                // originText.
                ExpandTextView.super.setMaxLines(mMaxLines);
                setCloseText(originText, null);
            }
        }, R.color.main_color);
        SPAN_EXPAND.setSpan(span, 0, TEXT_CLOSE.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setCloseText(CharSequence text) {
        setCloseText(text, null);
    }

    /**
     * 模拟 TextView 的 setText效果
     */
    public void setCloseText(CharSequence text, List<BiaoqianBean> mlist) {
    /*
     *1.如果是最外层没有空格或者换行符的文字，那么解析一次即可。--直接设置了最大行数（该属性）
	 *2.如果是没有换行符，在中间加入收起或者是-展开的文字，会多一行文字--这个没考虑直接解决
	 *3.当前使用在html格式的文字时Html.fromHtml(text)和文字的id会丢失
     */
        if (SPAN_CLOSE == null) {
            initCloseEnd();
        }
        CharSequence content = text;
        if (mlist != null) {
            content = setContentAndTag(content, mlist);
        } else {
            // Without tags the input is still wrapped in a SpannableString, so its spans carry
            // into originText.
            content = new SpannableString(content);
        }

        originText = content;// 这个是完整的文字 所有解析基于此对象
        boolean showClose = false;// 展开文字 默认为不显示

        CharSequence workingText = originText;

        // -1 disables collapsing: the full text is shown with no button.
        if (mMaxLines != -1) {
            Layout layout = createWorkingLayout(workingText);// StaticLayout
            if (layout.getLineCount() > mMaxLines) {// 总行数大于最大行数
                // 从左往右截取原文的字符，截取的位置是：最后一行结尾的下标-6
                // mMaxLines-1：意思是从0开始，比如是第2行，下标是1
                workingText = originText.subSequence(0, Math.max(0, layout.getLineEnd(mMaxLines - 1) - 6));

                showClose = true;// 显示展开文字
                // 原文前n-6个字符+...+" 展开"
                // 比如，原文 哈哈哈....哈啊哈，截取到 哈哈哈....哈--... 展开
                CharSequence s1 = originText.subSequence(0, Math.max(0, layout.getLineEnd(mMaxLines - 1) - 6));
                CharSequence tempText = s1 + "..." + SPAN_CLOSE;
                // 再测试一次，超出最大行数时逐个去掉末尾字符
                while (createWorkingLayout(tempText).getLineCount() > mMaxLines) {
                    CharSequence str = workingText;
                    int end = str.length() - 1;
                    if (end == -1) {
                        break;
                    }
                    workingText = workingText.subSequence(0, end);
                    tempText = workingText + "..." + SPAN_CLOSE;

                }
            }
        }

        setText(workingText);

        // 加入展开，也就是原文+展开
        if (showClose) {
            // 设置展开文字到原文末尾
            SpannableString omit = new SpannableString("...");
            append(omit);
            append(SPAN_CLOSE);
            // 使得SPAN_CLOSE里的ClickableSpan生效
            setMovementMethod(ClickableMovementMethod.getInstance());
        }
        setKeywordColor();
    }

    /**
     * 设置展开文字,使用解析好的Span
     */
    public void setExpandText(CharSequence text) {
        setExpandText(text, null);
    }

    public void setExpandText(CharSequence text, List<BiaoqianBean> mlist) {
        // Calls the super method so mMaxLines still holds the collapse limit for when the collapse
        // button is tapped.
        super.setMaxLines(Integer.MAX_VALUE);
        if (SPAN_EXPAND == null) {
            initExpandEnd();
        }
        if (mlist != null) {
            originText = setContentAndTag(text, mlist);
        } else {
            originText = text;
        }
        // text是original 没有tag
        Layout layout1 = createWorkingLayout(text);
        // 收起文字
        Layout layout2 = createWorkingLayout(text + TEXT_CLOSE);
        // If appending " 收起" would add a line, a newline is inserted first so the button starts on
        // its own line.
        if (layout2.getLineCount() > layout1.getLineCount()) {
            setText(TextUtils.concat(originText, "\n"));
        } else {
            setText(originText);
        }
        // 添加收起文字到原文末尾
        append(SPAN_EXPAND);
        setMovementMethod(ClickableMovementMethod.getInstance());
        setKeywordColor();
    }

    /**
     * 创建一个StaticLayout对象
     */
    private Layout createWorkingLayout(CharSequence workingText) {
        // Lays out text off screen with the view's paint and line spacing at initWidth minus
        // horizontal padding, so line counts and line ends can be read before anything is shown.
        Layout v = new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        return v;
    }


    //是否是抖音界面
    private boolean isDouyin;

    public void setIsDouyin(boolean isDouyin) {
        this.isDouyin = isDouyin;
    }

    /**
     * Builds the tag texts followed by content, then covers each tag's characters with a
     * ClickableImageSpan of a rendered BianqianLayout. Example: tags "热门" and "新" cover offsets 0
     * to 2 and 2 to 3, and content starts at 3.
     */
    private SpannableString setContentAndTag(CharSequence content, List<BiaoqianBean> mlist) {
        // 将tag和内容分发处理
        StringBuffer content_buffer = new StringBuffer();
        for (BiaoqianBean item : mlist) {
            content_buffer.append(item.getText());
        }
        content_buffer.append(content);
        SpannableString spannableString = new SpannableString(content_buffer);
        for (int i = 0; i < mlist.size(); i++) {
            final BiaoqianBean bean = mlist.get(i);
            final String item = bean.getText();
            int imgResource = bean.getImgResource();
            View view = new BianqianLayout(mContext, null);
            LinearLayout linearLayout = view.findViewById(R.id.bianqian_layout);
            TextView tv_tag = view.findViewById(R.id.biaoqian_text);
            ImageView iv_tag = view.findViewById(R.id.biaoqian_img);
            // Dark background and white text for the isDouyin style; otherwise the layout's own
            // styling is kept.
            if (isDouyin) {
                linearLayout.setBackgroundResource(R.drawable.corner_small_black_alpha80);
                tv_tag.setTextColor(getResources().getColor(R.color.white));
            }
            iv_tag.setBackgroundResource(imgResource);
            tv_tag.setText(item);
            Bitmap bitmap = convertViewToBitmap(view);
            Drawable d = new BitmapDrawable(bitmap);
            // Bounds use the size assigned by the measure and layout inside convertViewToBitmap,
            // so that call must come first.
            d.setBounds(0, 0, view.getWidth(), view.getHeight());
            ClickableImageSpan imageSpan = new ClickableImageSpan(d) {
                @Override
                public void onClick(View view) {
                    if (mButtonClickListener!=null){
                        // Reports the tapped tag's topic id and url; nothing happens without a
                        // listener.
                        mButtonClickListener.onClickTag(bean.getTopicId(),bean.getUrl());
                    }
                }
            };
            int start = getLastLength(mlist, i);
            int end = start + item.length();
            Log.e("tag", "the start is" + start + "the end is" + end + "============" + i);
            spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMovementMethod(ClickableMovementMethod.getInstance());
        return spannableString;

    }

    //通过view获取bitmap
    private Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its natural size, layout() assigns it so getWidth and
        // getHeight are set, and the drawing cache then renders that size into a bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }


    /**
     * Sums the text lengths of the first length tags, giving the offset where tag number length
     * starts; 0 for the first tag.
     */
    private int getLastLength(List<BiaoqianBean> list, int length) {
        int result = 0;
        for (int i = 0; i < length; i++) {
            result += list.get(i).getText().length();
        }
        return result;
    }


    public interface OnButtonClickListener {
        void onButtonClick(boolean isExpand); // true 是展开，false是收起

        void onClickTag(int topicId, String url);
    }

}
