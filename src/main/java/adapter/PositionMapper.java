package adapter;

/**
 * Maps positions between a data list and an adapter that inserts extra rows into it.
 */
public interface PositionMapper {
    int toAdapterPosition(int listPosition);

    int toDataPosition(int adapterPosition);
}
