// Stand-in for the maker's ad library: options of the dialog ad (never shown).
package adrequest;

public class DialogAdOptions extends AdOptions<DialogAdOptions> {
}
