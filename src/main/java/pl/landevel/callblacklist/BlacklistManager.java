/*
 * Keeps the in-memory list of blacklist categories, each holding BlacklistEntry objects, and
 * converts it to and from semicolon-separated text. parseCategories builds the list from stored or
 * supplied lines of the form number;name;callFlag;smsFlag;category;, and toString writes the same
 * form back, so saveCategories and parseCategories round-trip. selectedIndex marks the category
 * that addNumber, removeEntry, getNameForNumber and the flag setter act on, and it is clamped
 * after each removal or reload. One process-wide instance is created lazily by getInstance. In
 * TEST build mode nothing is read from or written to storage, and parseCategories uses a fixed
 * sample text.
 */
package pl.landevel.callblacklist;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import pl.zenvitor.common.FileStorage;

/**
 * Manages blacklisted numbers, categories and flags.
 */
public class BlacklistManager {
    /**
     * List order is the order in which toString writes the categories back, and so the order in
     * which they are read again.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    /**
     * Holds the full text produced by toString.
     */
    private final FileStorage blacklistStore;
    /**
     * Holds only the flags of call-blocked numbers, as produced by serializeBlockedFlags, under
     * the file name taken from AppConfig.
     */
    private final FileStorage shortStore;

    /**
     * Position in categories of the category the UI works on; removeCategory and parseCategories
     * clamp it to the last index.
     */
    private int selectedIndex = 0;

    /**
     * Created lazily; after reset the next getInstance builds a new manager and reads storage
     * again.
     */
    private static BlacklistManager instance = null;

    /**
     * Both stores are created before any read; in TEST mode reading is skipped, so categories
     * start empty.
     */
    private BlacklistManager(Context context) {
        blacklistStore = new FileStorage("blacklist", context);
        shortStore = new FileStorage(AppConfig.INSTANCE.shortFileName, context);
        switch (AppConfig.INSTANCE.getBuildMode()) {
            case TEST:
                break;
            case DEBUG:
            case LIVE:
            default:
                readStoredCategories(context);
                break;
        }
    }

    /**
     * The context is used only on first creation; later calls return the existing instance
     * whatever context they pass.
     */
    public static BlacklistManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlacklistManager(context);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Recomputes the selected category's aggregate call and SMS flags from its entries before
     * returning it, so callers see flags that match the current entries.
     */
    public Category getSelectedCategory() {
        categories.get(selectedIndex).updateCallFlag();
        categories.get(selectedIndex).updateSmsFlag();
        return categories.get(selectedIndex);
    }

    public void selectCategory(String name) {
        // Resolves the name to the matching Category object, then stores that object's position in
        // the list.
        selectedIndex = categories.indexOf(findCategory(name));
    }

    /**
     * Returns category with specified name or null if not found
     */
    public Category findCategory(String name) {
        if (!categories.isEmpty()) {
            for (Category category : categories) {
                // Exact, case-sensitive match; the first category with the name wins.
                if (name.equals(category.getName())) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Return false on wrong entry
     */
    public boolean addCategory(String name) {
        // Semicolons are refused because ';' separates fields in the stored line format; empty and
        // duplicate names are also rejected, so "Work;Home" returns false and adds nothing.
        if (name.contains(";") || name.equals("") || getCategoryNames().contains(name)) {
            return false;
        }
        // New categories are appended, so the position held in selectedIndex still points at the
        // same category.
        categories.add(new Category(name));
        return true;
    }

    public void removeCategory(String name, Context context) {
        int index = 0;
        for (Category cat : categories) {
            if (name.equals(cat.getName())) {
                break;
            }
            index++;
        }
        // index is the position of the first category with this name, as counted by the loop
        // above.
        categories.remove(index);
        // Removing the last category puts the default one back, so the list does not stay empty.
        ensureDefaultCategory(context);
        // With 3 categories and selectedIndex 2, removing one leaves size 2, and selectedIndex
        // becomes 1.
        selectedIndex = Math.min(selectedIndex, categories.size() - 1);
    }

    /**
     * If categories empty add default category
     */
    public void ensureDefaultCategory(Context context) {
        if (categories.isEmpty()) {
            addDefaultCategory(context);
        }
    }

    public void saveCategories(Context context) {
        /**
         * Save categories to file stored in phone memory
         */
        switch (AppConfig.INSTANCE.getBuildMode()) {
            case TEST:
                break;
            case DEBUG:
                // DEBUG and LIVE write the same data, taken from the object getInstance returns;
                // TEST writes nothing.
                blacklistStore.write(getInstance(context).toString());
                shortStore.write(getInstance(context).serializeBlockedFlags());
                break;
            case LIVE:
            default:
                blacklistStore.write(getInstance(context).toString());
                shortStore.write(getInstance(context).serializeBlockedFlags());
                break;
        }
    }

    public void exportToFile(Context context) {
        // Writes the same text as saveCategories to blacklist_export.txt in the public Downloads
        // directory, using the static instance.
        FileStorage exportFile = new FileStorage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "blacklist_export.txt");
        Log.d("export apth:", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "blacklist_export.txt");
        // The boolean result of write decides whether the toast below is shown.
        boolean written = exportFile.write(instance.toString());
        // The toast is shown only when the file was written; a NullPointerException from it is
        // swallowed.
        try {
            if (written)
                Toast.makeText(context, R.string.export_dialog, Toast.LENGTH_LONG).show();
        } catch ( NullPointerException ex ) {
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the manager's state.
     */
    public ArrayList getCategories() {
        return categories;
    }

    /**
     * Builds a fresh list of names in category order on every call.
     */
    public ArrayList<String> getCategoryNames() {
        ArrayList<String> names = new ArrayList();
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names;
    }

    /**
     * Read stored numbers with flags and fill categories with them
     */
    public void readStoredCategories(Context context) {
        Log.w("readStoredNumbers", "null");
        // Passing null makes parseCategories read from blacklistStore.
        parseCategories(null, context);
    }

    public void readCategoriesFromText(String text, Context context) {
        Log.w("readStoredNumbers", "temp");
        // Replaces all categories with the ones parsed from the given text instead of the stored
        // file.
        parseCategories(text, context);
    }

    /**
     * A new category starts whenever the fifth field changes, so the lines of one category must be
     * consecutive: lines tagged a, a, b, a give the categories a, b and a second a.
     */
    public void parseCategories(String _text, Context context) {
        // Clearing first means findNumberEntry searches only the categories already built in this
        // pass.
        categories.clear();
        String text = "";
        switch (AppConfig.INSTANCE.getBuildMode()) {
            case TEST:
                text = "12345671;test;true;false;kategoria1;\n"
                        + "12345672;test2;true;false;kategoria1;\n"
                        + "12345673;;false;false;kategoria1;\n"
                        + "12345674;;true;false;kategoria2;\n"
                        + "12345675;;true;false;kategoria2;\n"
                        + "12345676;;false;false;kategoria2;\n";
                break;
            case DEBUG:
            case LIVE:
            default:
                // A null _text means the stored file is read; a non-null text is used in its
                // place.
                text = (_text == null) ? blacklistStore.read() : _text;
                break;
        }
        if (text == null) {
            Log.w("readPhoneBook", "null pointer after read");
            text = "";
        }
        if (text.length() > 0) {
            String[] entries = text.split("\n");
            String current_category = "";
            ArrayList<BlacklistEntry> category_entries = new ArrayList<>();
            for (String entry : entries) { // go to every entry of file
                String[] params = entry.split(";");
                // Lines that do not split into exactly five fields are skipped. split drops
                // trailing empty strings, so the closing ';' adds no field, while an empty name is
                // kept: "12345673;;false;false;kategoria1;" gives five fields.
                if (params.length == 5) { // if complete
                    if (!params[4].equals(current_category)) {
                        if (!current_category.equals("")) {
                            // Category's constructor copies the list, so clearing it here leaves
                            // the added category's entries intact.
                            categories.add(new Category(current_category, category_entries));             // then add category and create new category
                            category_entries.clear();
                        }
                        current_category = params[4];                                   // save read category
                    }
                    // A number already placed in an earlier category during this pass is reused as
                    // the same BlacklistEntry object, so both categories share one entry and its
                    // flags; no toast is shown because log is false.
                    BlacklistEntry new_entry = findNumberEntry(params[0], false, context);
                    if (new_entry == null)
                        new_entry = new BlacklistEntry(
                                params[0], params[1], new BlockFlags(params[2], params[3])
                        );

                    category_entries.add(new_entry);

                }
            }
            // Adds the last group, which the loop never adds because no later category change
            // follows it.
            if (!current_category.equals("") && !category_entries.isEmpty()) { // if category not null add
                categories.add(new Category(current_category, category_entries));
                category_entries.clear();
            }
        }
        // categories empty (empty text, or no five-field line), load default category
        ensureDefaultCategory(context);
        // Clamps the selection to the new list: selectedIndex 3 after reading two categories
        // becomes 1.
        selectedIndex = Math.min(selectedIndex, categories.size() - 1);
        StringBuilder output = new StringBuilder();
        for (Category category : categories) {
            output.append(category.toString());
        }
        Log.d("$$$APP1", output.toString());
    }

    /**
     * Imports numbers from text, creating missing categories
     */
    public void importNumbers(String numbers, Context context) {
        // Merges lines of the stored format into the existing categories without clearing them;
        // each line must split into at least five fields, because field[4] is read directly.
        String[] entries = numbers.split("\n");
        for (String entry : entries) {
            String[] field = entry.split(";");
            String entry_category = field[4];


            // A number already in the target category is skipped; otherwise an entry with the same
            // digits in another category is shared, or a new entry is made.
            if (instance.getCategoryNames().contains(entry_category)) {
                boolean contains_number = false;
                for (BlacklistEntry temp : (ArrayList<BlacklistEntry>) findCategory(entry_category).getEntries()) {
                    if (temp.getNumber().equals(field[0])) {
                        contains_number = true;
                    }
                }
                if (!contains_number) {
                    BlacklistEntry new_entry = findNumberEntry(field[0], true, context);
                    if (new_entry == null)
                        new_entry = new BlacklistEntry(field[0], field[1], new BlockFlags(field[2], field[3]));
                    findCategory(entry_category).addEntry(
                            new_entry
                    );
                }
            } else {
                // The missing category is appended first, then the entry is added to it.
                instance.addCategory(entry_category);
                BlacklistEntry new_entry = findNumberEntry(field[0], true, context);
                if (new_entry == null)
                    new_entry = new BlacklistEntry(field[0], field[1], new BlockFlags(field[2], field[3]));

                findCategory(entry_category).addEntry(
                        new_entry
                );
            }
        }
    }

    /**
     * Adds default category
     */
    private void addDefaultCategory( Context context ) {
        // The default category's name comes from a string resource, so it follows the device
        // language.
        Category category = new Category( context.getString( R.string.default_category_name ) );
        categories.add( category );
    }

    @Override
    public String toString() {
        // Concatenates each category's lines, which is exactly the text parseCategories reads
        // back.
        StringBuilder output = new StringBuilder();
        for (Category category : categories) {
            output.append(category.toString());
        }
        return output.toString();
    }

    /**
     * Serializes only numbers with call blocking set and their block flags in one line
     */
    private String serializeBlockedFlags() {
        // Keyed by number, so a number shared by several categories is put only once; entries with
        // only SMS blocking are left out. The result is HashMap's toString form, number=flags
        // pairs inside braces.
        FlagsMap flags = new FlagsMap();
        for (Category category : categories) {
            for (BlacklistEntry entry : (ArrayList<BlacklistEntry>) category.getEntries()) {
                if (entry.getFlags().getBlockCalls()) {
                    flags.put(entry.getNumber(), entry.getFlags());
                }
            }
        }
        return flags.toString();
    }

    /**
     * Adds number to selected category
     *
     * @return true if number added, false if adding failed (number is not correct or exists)
     */
    public boolean addNumber( String number, String name, BlockFlags flags, Context context ) {
        // The duplicate and empty-number checks look only at the selected category, so the same
        // number may still exist in another one.
        if (isNumberAvailable(number, context)) {
            // alloc new entry or reassign pointer to existing entry in another category
            BlacklistEntry entry = findNumberEntry(number, true, context);
            if (entry == null) entry = new BlacklistEntry(number, name, flags);

            // addEntry inserts the entry at the front of the category.
            categories.get(selectedIndex).addEntry(entry);
            return true;
        }
        return false;
    }

    /**
     * Strips every non-digit before comparing, so "+48 123-456" matches a stored "48123456"; the
     * first match in category order is returned.
     */
    private BlacklistEntry findNumberEntry(String number, boolean log, Context context) {
        number = number.replaceAll("[^0-9]", "");
        for (Category tempCat : categories) {
            for (BlacklistEntry entry :  (ArrayList<BlacklistEntry>)tempCat.getEntries()) {
                if (entry.getNumber().equals(number)) {
                    String logMessage = context.getString(R.string.number_found_other_category) + ": " + tempCat.getName();
                    // A NullPointerException from the toast is ignored, so the lookup still
                    // returns the entry.
                    if (log)
                    try {
                        Toast.makeText(context, logMessage, Toast.LENGTH_LONG).show();
                    } catch ( NullPointerException ex ) {
                    }
                    return entry;
                }
            }
        }
        return null;
    }

    public void removeEntry( BlacklistEntry entry ) {
        // getSelectedCategory recomputes the aggregate flags before the removal; they are
        // refreshed again on its next call.
        getSelectedCategory().removeEntry( entry );
    }

    /**
     * Phone number duplicate validator
     *
     * @param context for toasts
     */
    private boolean isNumberAvailable( String telephone, Context context ) {
        // Returns false and shows a toast when no digits remain (for example "abc") or when the
        // number is already in the selected category; other categories are not checked.
        boolean available = true;
        telephone = telephone.replaceAll("[^0-9]", "");
        if (!telephone.equals("")) {
            ArrayList<BlacklistEntry> category = categories.get(selectedIndex).getEntries();
            for ( BlacklistEntry entry : category ) { // for every entry in selected category
                if ( entry.getNumber().equals(telephone) ) { // if equal
                    available = false;
                    Log.w( BlacklistManager.class.toString(), "Number exists in current category", new IllegalArgumentException() );
                    try {
                        Toast.makeText(context, R.string.number_duplicate, Toast.LENGTH_LONG).show();
                    } catch ( NullPointerException ex ) {
                    }
                    return available;
                }
            }
        } else {
            available = false;
            Log.w( BlacklistManager.class.toString(), "Empty number!", new IllegalArgumentException() );
            try {
                Toast.makeText(context, R.string.not_valid_phone_number, Toast.LENGTH_LONG).show();
            } catch ( NullPointerException ex ) {
            }
        }

        return available;
    }

    /**
     * Finds name for current selected category
     *
     * @return On not found -> "", on find -> specific name
     */
    public String getNameForNumber(String number) {
        // Compares the number as given, without stripping non-digits, and only within the selected
        // category; the first match wins.
        String name = "";
        for (BlacklistEntry entry : (ArrayList<BlacklistEntry>) categories.get(selectedIndex).getEntries()) {
            if (entry.getNumber().equals(number)) {
                name = entry.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Force call blocking in selected category
     */
    public void setCurrentCategoryFlag( boolean set ) {
        // Sets the call flag of every entry in the selected category, including entries shared
        // with other categories.
        getSelectedCategory().setCallFlag( set );
    }
}
