// Stands in for the material tabs library's listener: told when a tab is selected, reselected or left.
package tabs;

public interface TabSelectionListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
