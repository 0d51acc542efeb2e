package app.resource;

/**
 * Owner of slots in a {@link SlotList}; its name prefixes the slot names.
 */
public interface StyleHost {
  /**
   * Prefixes the slot names, so it must stay the same while the host owns slots.
   */
  String getName();
}
