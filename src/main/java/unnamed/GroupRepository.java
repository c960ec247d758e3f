package unnamed;

/** The VOD group id (or a category id "3cat-…", "canalsur-…", "agalega-…") to its provider; null when unknown. */
public final class GroupRepository {
    private GroupRepository() {
    }

    public static ProviderApi find(String groupId) {
        String group = groupId.split("-")[0];
        switch (group) {
            case "rtve":
                return RtveVodRepository.INSTANCE;
            case "3cat":
                return TresCatVodRepository.INSTANCE;
            case "rtpa":
                return RtpaVodSource.INSTANCE;
            case "canalsur":
                return CanalSurVodProvider.INSTANCE;
            case "agalega":
                return AgalegaVodSource.INSTANCE;
            case "eitb":
                return EitbVodProvider.INSTANCE;
            case "dmax":
                return DmaxProvider.INSTANCE;
            default:
                return null;
        }
    }
}
