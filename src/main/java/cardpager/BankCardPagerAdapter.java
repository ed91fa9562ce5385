/*
 * Builds each page in code rather than from a layout. A page is a CardView holding a centred
 * vertical column with the bank logo, then up to four text lines; empty texts are skipped. The
 * page view is itself the key object: isViewFromObject compares by identity, and destroyItem
 * removes that same view. getItemPosition returning POSITION_NONE makes notifyDataSetChanged
 * rebuild every page from the current list.
 */
package cardpager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DisplayUtils;
import ir.talrivio.rmp.activity_card_management.CardsManagementActivity;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

/**
 * The home screen's card carousel: one page per model of HomeActivity.reloadBankCards, page 0
 * being the "add_pan" entry. There a model holds the card's title in expiry, the expiry month in
 * ownerName and the year in iban.
 */
public class BankCardPagerAdapter extends PagerAdapter {
    private final ArrayList<BankCardModel> cards;
    private final Activity activity;

    public BankCardPagerAdapter(ArrayList<BankCardModel> cards, Activity activity) {
        this.cards = cards;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** HomeActivity rebuilds the list on resume, so every page is made again on refresh. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BankCardModel card = cards.get(position);
        // Twelve dp converted to pixels and rounded to a whole number. The result serves as both
        // the corner radius and the padding on all four sides.
        int pad = Math.round(DisplayUtils.dpToPx(activity, 12));
        CardView page = new CardView(activity);
        page.setRadius(pad);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        ImageView logo = new ImageView(activity);
        // A bank id of 0 means no logo. The empty ImageView is still added, so the column layout
        // stays the same.
        if (card.getBankId() != 0) logo.setImageResource(card.getBankId());
        content.addView(logo);
        addText(content, card.getBankTitle());
        addText(content, CardValidator.formatCardNumberWithDashes(card.getCardNumeric()));
        addText(content, card.getExpiry());
        // The combined line appears only when both parts are non-empty. The iban value comes
        // first, joined to ownerName by a slash.
        if (!TextUtils.isEmpty(card.getIban()) && !TextUtils.isEmpty(card.getOwnerName()))
            addText(content, card.getIban() + "/" + card.getOwnerName());
        page.addView(content);
        // The leading entry adds a card.
        if ("add_pan".equals(card.getCardLabel()))
            page.setOnClickListener(v -> activity.startActivity(new Intent(activity, CardsManagementActivity.class)));
        // The typeface is applied after all children are added, so every TextView on the page
        // receives it.
        CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), page);
        container.addView(page);
        return page;
    }

    private void addText(LinearLayout parent, String text) {
        // Skips null or empty text, so a missing value leaves no blank line.
        if (TextUtils.isEmpty(text)) return;
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        parent.addView(view);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object here is the CardView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
