package app.offline;

/** The plan (configuration) of the optional online user database that DisabledDatabase stands for. */
public interface OfflinePlan {
}
