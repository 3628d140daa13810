package prirono;

/**
 * The favorite setting of an address: its name and its rank among the favorites.
 */
public final class FavoriteInfo {
    public final String name;
    public final int rank;

    public FavoriteInfo(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    @Override
    public String toString() {
        return name + "#" + rank;
    }
}
