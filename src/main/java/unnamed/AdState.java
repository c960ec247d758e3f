package unnamed;

/** AdBannerView's slot: NADA shows nothing; CARGANDO while its banner is checked and loaded. */
public enum AdState {
    NADA,
    CARGANDO
}
