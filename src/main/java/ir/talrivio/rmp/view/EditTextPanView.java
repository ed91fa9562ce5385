/*
 * A custom RelativeLayout that wraps a card-number input together with a bank icon and a dropdown
 * button. It offers saved cards in two ways: as type-ahead suggestions, and in a searchable picker
 * dialog. The constructor inflates the layout and creates the formatter and logo helpers.
 * onFinishInflate then finds the child views, adds input filters, and attaches a watcher that
 * refreshes the bank logo whenever the text changes. caller is set by bind or
 * setEditTextPanCaller, and it must be set before loadSuggestions or showPanDialog runs, because
 * both switch on it and a switch on a null enum throws.
 */
package ir.talrivio.rmp.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import callback.InputCallback;

import security.DialogWindowHelper;

import app.text.filter.DigitFilters;
import app.ui.LayoutItemAdapter;
import app.ui.PanSelectAdapter;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.BankLogoResolver;
import ir.talrivio.rmp.Util.CardNumberFormatter;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.dto.GenericLayoutItem;
import ir.talrivio.rmp.enums.EditTextPanCaller;
import ir.talrivio.rmp.ResourceIdsSecondary;

import java.util.ArrayList;
import java.util.List;

import data.CardRepository;
import data.CardSelection;
import data.InstallmentItem;

public class EditTextPanView extends RelativeLayout {

    /**
     * Set through setContext or bind, and handed to PanSelectAdapter. It is separate from the
     * View's own getContext(), which is what the dialog is built with.
     */
    private Context context;
    /**
     * Stored by bind and exposed through isEditMode; nothing in this class branches on it.
     */
    private boolean editMode;
    private boolean dialogShown;
    /**
     * The three callbacks are only stored here and read back through their getters; this class
     * never invokes them itself.
     */
    private InputCallback onPanSelect;
    private InputCallback onUpdatePanSelect;
    private InputCallback onRemovePanSelect;
    private EditTextPanCaller caller;

    private AutoCompleteTextView panInput;
    private AppCompatImageView panIcon;
    private AppCompatImageView dropdownButton;

    /**
     * Created in initView. It supplies the text watcher that onFinishInflate attaches to panInput.
     */
    private CardNumberFormatter textWatcherFactory;
    /**
     * Also created in initView. onPanTextChanged uses it to update panIcon from the typed digits.
     */
    private BankLogoResolver binLookup;

    /**
     * This is the constructor used for XML inflation. Child views are not yet looked up here; that
     * happens in onFinishInflate.
     */
    public EditTextPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout.
        inflater.inflate(ResourceIdsSecondary.editTextPanView, this);

        textWatcherFactory = new CardNumberFormatter();
        binLookup = new BankLogoResolver();
    }

    /**
     * Called by LayoutItemAdapter when a suggestion is chosen. The subtitle holds the
     * dash-formatted card number built in loadSuggestions, so the field receives the dashed form.
     */
    private void selectItem(GenericLayoutItem item) {
        setPan(item.getSubtitle());
    }

    private void onPanIconClick(View v) {
        showPanDialog();
    }

    private void onDropdownClick(View v) {
        showPanDialog();
    }

    /**
     * The text argument is ignored. The logo is looked up from getPanNumeric, which reads the
     * field again and strips the dashes.
     */
    private void onPanTextChanged(String text) {
        binLookup.showBankLogo(getPanNumeric(), panIcon);
    }

    /**
     * Builds title/subtitle items from the saved cards chosen by caller. TrxHistory appends the
     * transfer cards first and the installment cards after them. The default case yields an empty
     * list.
     */
    public void loadSuggestions(Context context) {

        ArrayList<GenericLayoutItem> genericItems = new ArrayList<>();

        List<CardSelection> cardSelectionList;
        List<InstallmentItem> installmentItemList;
        switch (caller) {
            case Transfer:
                cardSelectionList = CardRepository.transferCards.loadAll();
                // A null or empty repository result simply adds nothing.
                if (cardSelectionList != null && cardSelectionList.size() > 0)
                    for (CardSelection cardSelection1 : cardSelectionList) {
                        genericItems.add(new GenericLayoutItem()
                                .setTitle(cardSelection1.getTitle())
                                .setSubtitle(CardValidator.formatCardNumberWithDashes(cardSelection1.getCardNumber())));
                    }
                break;
            case Installment:
                installmentItemList = CardRepository.installmentCards.loadAll();
                if (installmentItemList != null && installmentItemList.size() > 0)
                    for (InstallmentItem installmentItem : installmentItemList) {
                        genericItems.add(new GenericLayoutItem()
                                .setTitle(installmentItem.getTitle())
                                .setSubtitle(CardValidator.formatCardNumberWithDashes(installmentItem.getCardNumber())));
                    }
                break;
            case TrxHistory:
                genericItems = new ArrayList<>();
                cardSelectionList = CardRepository.transferCards.loadAll();
                if (cardSelectionList != null && cardSelectionList.size() > 0)
                    for (CardSelection cardSelection1 : cardSelectionList) {
                        genericItems.add(new GenericLayoutItem()
                                .setTitle(cardSelection1.getTitle())
                                .setSubtitle(CardValidator.formatCardNumberWithDashes(cardSelection1.getCardNumber())));
                    }
                installmentItemList = CardRepository.installmentCards.loadAll();
                if (installmentItemList != null && installmentItemList.size() > 0)
                    for (InstallmentItem installmentItem : installmentItemList) {
                        genericItems.add(new GenericLayoutItem()
                                .setTitle(installmentItem.getTitle())
                                .setSubtitle(CardValidator.formatCardNumberWithDashes(installmentItem.getCardNumber())));
                    }
                break;
            default:
                genericItems = new ArrayList<>();
        }

        // An empty list installs nothing, so any adapter set by an earlier call stays on panInput.
        if (genericItems.size() > 0)
            showSuggestions(context, genericItems);
    }

    public void showSuggestions(Context context, ArrayList<GenericLayoutItem> items) {
        // The adapter is created before the size check. Its click callback routes the chosen item
        // to selectItem.
        LayoutItemAdapter adapter = new LayoutItemAdapter(context, items, this::selectItem);

        if (items.size() > 0) {

            if (panInput instanceof AutoCompleteTextView) {

                // suggestions appear after four typed characters
                ((AutoCompleteTextView) panInput).setThreshold(4);
                ((AutoCompleteTextView) panInput).setAdapter(adapter);
            }
        }
    }

    public InputCallback getOnPanSelect() {
        return onPanSelect;
    }

    public InputCallback getOnRemovePanSelect() {
        return onRemovePanSelect;
    }

    public InputCallback getOnUpdatePanSelect() {
        return onUpdatePanSelect;
    }

    /**
     * Drops the dashes before normalizing the digits, so "6037-9912-3456-7890" becomes
     * "6037991234567890".
     */
    public String getPanNumeric() {
        return DigitConverter.normalizeDigits(panInput.getText().toString().replace("-", ""));
    }

    /**
     * Same as getPanNumeric, except the dashes are kept.
     */
    public String getPanText() {
        return DigitConverter.normalizeDigits(panInput.getText().toString());
    }

    public void bind(
            Context context,
            boolean editMode,
            EditTextPanCaller caller,
            InputCallback onPanSelect,
            InputCallback onRemovePanSelect,
            InputCallback onUpdatePanSelect
    ) {
        // Stores all the arguments first; only after that is the dropdown button made visible.
        this.setContext(context);
        this.setEditMode(editMode);
        this.setOnPanSelect(onPanSelect);
        this.setOnRemovePanSelect(onRemovePanSelect);
        this.setOnUpdatePanSelect(onUpdatePanSelect);
        this.setEditTextPanCaller(caller);

        if (dropdownButton != null) {
            dropdownButton.setVisibility(VISIBLE);
            // Replaces the listener set in onFinishInflate. Both handlers open showPanDialog, so
            // the behaviour stays the same.
            dropdownButton.setOnClickListener(this::onPanIconClick);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void showPanDialog() {
        // Built from the View's getContext(), while PanSelectAdapter below receives the stored
        // context field.
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.panSelectDialog);
        dialogShown = true;
        List<CardSelection> cardSelectionList;

        ListView list = dialog.findViewById(ResourceIdsPrimary.panList);
        // Each branch ends with a list of CardSelection. Installment items are copied into new
        // CardSelection objects holding the same id, card number and title, so one adapter type
        // can serve every caller.
        switch (caller) {
            case Transfer:
                cardSelectionList = CardRepository.transferCards.loadAll();
                break;
            case Installment:
                List<InstallmentItem> installmentItemList = CardRepository.installmentCards.loadAll();
                cardSelectionList = new ArrayList<>();
                for (InstallmentItem installmentItem : installmentItemList) {
                    cardSelectionList.add(new CardSelection(
                            installmentItem.getId(),
                            installmentItem.getCardNumber(),
                            installmentItem.getTitle()
                    ));
                }
                break;
            case TrxHistory:
                cardSelectionList = new ArrayList<>();
                List<CardSelection> trans = CardRepository.transferCards.loadAll();
                // The transfer list and the installment list are each skipped when null or empty.
                // With both empty, the dialog opens with no rows.
                if (trans != null && trans.size()>0)
                for (CardSelection cardSelection : trans) {
                    cardSelectionList.add(new CardSelection(
                            cardSelection.getId(),
                            cardSelection.getCardNumber(),
                            cardSelection.getTitle()
                    ));
                }
                List<InstallmentItem> ins = CardRepository.installmentCards.loadAll();
                if (ins != null && ins.size()>0)
                for (InstallmentItem cardSelection : ins) {
                    cardSelectionList.add(new CardSelection(
                            cardSelection.getId(),
                            cardSelection.getCardNumber(),
                            cardSelection.getTitle()
                    ));
                }
                break;
            default:
                cardSelectionList = new ArrayList<>();
        }

        // The adapter is given this view and the dialog, along with the cards and the caller.
        PanSelectAdapter adapter = new PanSelectAdapter(
                cardSelectionList,
                context,
                this,
                dialog,
                caller
        );
        list.setAdapter(adapter);

        EditText searchEditText = dialog.findViewById(ResourceIdsPrimary.panSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters the adapter with the full search text on every keystroke.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs before show(), so the helper acts on the dialog window before it is displayed.
        DialogWindowHelper.applyDialogSecurity(dialog);

        dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, which is why they are looked up here
        // rather than in the constructor.
        panInput = findViewById(ResourceIdsPrimary.panInput);
        panIcon = findViewById(ResourceIdsPrimary.panIcon);
        dropdownButton = findViewById(ResourceIdsPrimary.dropdownButton);

        // Default listener. bind swaps it for onPanIconClick.
        dropdownButton.setOnClickListener(this::onDropdownClick);

        panInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Only digits and hyphens are allowed, up to 19 characters. That fits, for example, 16
        // digits with three dashes.
        panInput.setFilters(new InputFilter[]{
                DigitFilters.digitsAndHyphenFilter(),
                new InputFilter.LengthFilter(19)
        });

        // The watcher from CardNumberFormatter calls back with the text, and each callback
        // refreshes the bank logo.
        panInput.addTextChangedListener(
                textWatcherFactory.createWatcher(text ->
                        onPanTextChanged((String) text)
                )
        );

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEditTextPanCaller(EditTextPanCaller caller) {
        this.caller = caller;
    }

    public void setNextForward(int nextForward) {
        // Sets the view that receives focus after the card field during forward focus navigation.
        panInput.setNextFocusForwardId(nextForward);
    }

    public void setOnPanSelect(InputCallback onPanSelect) {
        this.onPanSelect = onPanSelect;
    }

    public void setOnRemovePanSelect(InputCallback onRemovePanSelect) {
        this.onRemovePanSelect = onRemovePanSelect;
    }

    public void setOnUpdatePanSelect(InputCallback onUpdatePanSelect) {
        this.onUpdatePanSelect = onUpdatePanSelect;
    }

    // sets the text shortly afterwards and closes the suggestion dropdown
    public void setPan(String pan) {
        // The text is written 10 milliseconds later on panInput's message queue. A getPanText call
        // made right after setPan still returns the old text.
        panInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                panInput.setText(pan);
                panInput.dismissDropDown();
            }
        }, 10);
    }
}
