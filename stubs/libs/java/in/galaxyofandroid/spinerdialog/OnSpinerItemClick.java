/*
 * Stand-in for the item listener of the spinner-dialog library of package
 * in.galaxyofandroid.spinerdialog, which no registry serves here.
 */
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
