package app.inventory;

/** Where a stock location is: inside or outside the building. */
public enum LocalType {
    INTERNO,
    EXTERNO
}
