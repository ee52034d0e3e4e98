// Stands in for the list dialog library's listener: told which item of the list was tapped.
package listdialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnDialogItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
