package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.SubmitListener;
import in.com.talvinor.android.mobile.view.AddressDialog;
import in.com.talvinor.android.mobile.view.HYFormTextFixedEntryCell;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the forms described by a plist in res/raw: an array with one dict a field, holding
 * "title" (the hint), "property" (the field's JSON path in the edited object), "type" (text,
 * phone, number, select or fixed), "required", "value" and, for select, "values" (the choices,
 * picked in a popup). The fields are the rows of the subclass's list android.R.id.list; Save
 * (android:onClick onClickSaveButton) hands their values, in form order, to onSubmit.
 */
public abstract class FormPopupSelectActivity extends BaseActivity implements SubmitListener {

    private static final String LOG_TAG = FormPopupSelectActivity.class.getSimpleName();

    /**
     * The fields of the form, in the plist's order; subclasses fill "value" and "values".
     */
    protected List<Hashtable<String, Object>> entries;
    protected FormAdapter mAdapter;

    /**
     * @param plistName name of the form's plist in res/raw
     */
    protected void onCreate(Bundle savedInstanceState, String plistName) {
        super.onCreate(savedInstanceState);
        entries = readPlist(plistName);
        mAdapter = new FormAdapter();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The subclass's layout holds the form's list.
        ListView listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            // The text fields of the rows take the focus.
            listView.setItemsCanFocus(true);
            listView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass has filled the form by now, so it is validated once before any edit.
        onFormDataChanged();
    }

    public FormAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Called when the user presses Save: a complete form goes to onSubmit.
     */
    public void onClickSaveButton(View view) {
        if (mAdapter.validateAll()) {
            onSubmit(mAdapter.getValues());
        } else {
            fieldsValidated();
        }
    }

    /**
     * Shows the result of the last validation (FormAdapter.getIsValid()).
     */
    protected abstract void fieldsValidated();

    /**
     * Called after the user has changed a field.
     */
    public abstract void onFormDataChanged();

    @SuppressWarnings("unchecked")
    private List<Hashtable<String, Object>> readPlist(String plistName) {
        List<Hashtable<String, Object>> fields = new ArrayList<>();
        InputStream in = getResources().openRawResource(getResources().getIdentifier(plistName, "raw", getPackageName()));
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag(); // <plist>
            parser.nextTag(); // <array>
            for (Object field : (List<Object>) readValue(parser)) {
                fields.add((Hashtable<String, Object>) field);
            }
        } catch (XmlPullParserException | IOException e) {
            LoggingUtils.e(LOG_TAG, "Error reading form " + plistName + ". " + e.getLocalizedMessage(), null);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return fields;
    }

    /**
     * Reads the plist value whose start tag the parser is on (dict, array, true, false or a
     * string) and leaves the parser on its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            Hashtable<String, Object> dict = new Hashtable<>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String key = parser.nextText();
                parser.nextTag();
                dict.put(key, readValue(parser));
            }
            return dict;
        } else if ("array".equals(tag)) {
            List<Object> array = new ArrayList<>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            return array;
        } else if ("true".equals(tag) || "false".equals(tag)) {
            parser.nextTag();
            return Boolean.valueOf(tag);
        }
        return parser.nextText();
    }

    /**
     * One row a field: an EditText for text, phone and number, a fixed cell for fixed, and a fixed
     * cell that opens the choice popup for select. Each row has a view type of its own, so the list
     * hands every row back its own view.
     */
    public class FormAdapter extends BaseAdapter {

        private boolean mIsValid;

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return Math.max(1, entries.size());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Hashtable<String, Object> field = entries.get(position);
            String type = String.valueOf(field.get("type"));
            String value = String.valueOf(field.get("value"));
            if ("select".equals(type) || "fixed".equals(type)) {
                HYFormTextFixedEntryCell cell = (HYFormTextFixedEntryCell) convertView;
                if (cell == null) {
                    cell = new HYFormTextFixedEntryCell(FormPopupSelectActivity.this);
                    ((TextView) cell.findViewById(R.id.edit_text_content)).setHint(String.valueOf(field.get("title")));
                    if ("select".equals(type)) {
                        cell.findViewById(R.id.edit_text_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChoices(field);
                            }
                        });
                    }
                }
                cell.setContentText(value);
                return cell;
            }

            EditText editText = (EditText) convertView;
            if (editText == null) {
                editText = new EditText(FormPopupSelectActivity.this);
                editText.setHint(String.valueOf(field.get("title")));
                editText.setSingleLine();
                if ("phone".equals(type)) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else if ("number".equals(type)) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        field.put("value", s.toString());
                        onFormDataChanged();
                    }
                });
            }
            // Only a changed value is written back, so the cursor of a field being typed in stays.
            if (!value.equals(editText.getText().toString())) {
                editText.setText(value);
            }
            return editText;
        }

        /**
         * Opens the popup with the field's "values"; the choice becomes its value.
         */
        private void showChoices(final Hashtable<String, Object> field) {
            final List<?> values = (List<?>) field.get("values");
            if (values == null || values.isEmpty()) {
                return;
            }
            String[] options = new String[values.size()];
            for (int i = 0; i < options.length; i++) {
                options[i] = String.valueOf(values.get(i));
            }
            new AddressDialog(FormPopupSelectActivity.this, options, new AddressDialog.DoneRegionClickListener() {
                @Override
                public void onClick(int index) {
                    field.put("value", String.valueOf(values.get(index)));
                    notifyDataSetChanged();
                    onFormDataChanged();
                }
            }).show();
        }

        /**
         * Validates every field: a required field must not be empty.
         *
         * @return true when the form is complete
         */
        public boolean validateAll() {
            mIsValid = true;
            for (Hashtable<String, Object> field : entries) {
                if (Boolean.TRUE.equals(field.get("required")) && String.valueOf(field.get("value")).trim().isEmpty()) {
                    mIsValid = false;
                }
            }
            return mIsValid;
        }

        /**
         * @return the result of the last validateAll()
         */
        public boolean getIsValid() {
            return mIsValid;
        }

        /**
         * @return the values of the fields, in form order
         */
        public ArrayList<String> getValues() {
            ArrayList<String> values = new ArrayList<>();
            for (Hashtable<String, Object> field : entries) {
                values.add(String.valueOf(field.get("value")).trim());
            }
            return values;
        }
    }
}
