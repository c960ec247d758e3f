package unnamed;

import java.util.UUID;

/**
 * Interface for managing DRM (Digital Rights Management) sessions.
 */
public interface DrmSession {

    /**
     * Adds a listener for session events.
     * @param listener The listener to add.
     */
    void addListener(DrmListener listener);

    /**
     * Removes a listener for session events.
     * @param listener The listener to remove.
     */
    void removeListener(DrmListener listener);

    /**
     * Retrieves the UUID associated with this DRM session.
     * @return The UUID of the DRM scheme.
     */
    UUID getUuid();

    /**
     * Retrieves the state of the DRM session.
     * @return The current state of the session.
     */
    int getState();

    /**
     * Checks if the session is ready for use.
     * @return True if the session is ready; false otherwise.
     */
    boolean isReady();

    /**
     * Retrieves the property store of this DRM session.
     * @return The SchemeInitData of this session.
     */
    SchemeInitData getPropertyStore();

    /**
     * Checks if a secure decoder is required for a given MIME type.
     * @param mimeType The MIME type of the content.
     * @return True if a secure decoder is required; false otherwise.
     */
    boolean requiresSecureDecoder(String mimeType);

    /**
     * Retrieves the crypto configuration for the session.
     * @return The CryptoConfig for the session.
     */
    CryptoConfig getCrypto();
}
