/*
 * Scores one video track format against player parameters so that candidates can be ranked and
 * grouped. The constructor precomputes every key from the format held by the base class, the
 * parameters and the formatSupport bit mask. compareCandidates then feeds these keys to a
 * Comparison chain. matchesFormat decides whether two candidates share mime type, tunneling and
 * secure flags, and getSelectionRank exposes the 0, 1 or 2 rank set at construction.
 */
package unnamed;

import j$.util.Objects;

public final class VideoCandidate extends VideoCandidateBase {
    public final boolean hardwareAccelerated;
    public final boolean fitsMaxSize;
    public final boolean fitsMinSize;
    public final int preferredIndex;
    public final int languageRank;
    public final int roleScore;
    public final boolean highFrameRate;
    public final boolean decoderSupported;
    public final int mimeScore;
    public final int mimeOrder;
    public final int bitrateScore;
    public final int frameRate;
    public final int pixelCount;
    public final boolean tunneling;
    public final boolean secure;
    public final int codecRank;
    public final int selectionRank;
    public final PlayerState2 params;
    public final boolean forceMatch;

    public VideoCandidate(int index, ProgressListener2 group, int trackIndex, PlayerState2 parameters, int formatSupport, String language, int selectionFlags, boolean enableRegardlessOfDecoderRole) {
        super(index, group, trackIndex);
        this.params = parameters;
        boolean is24BitPixel = parameters.allowNonSeamlessAdaptiveness;
        ListUtils preferredMimeTypes = parameters.preferredMimeTypes;
        ListUtils preferredLanguages = parameters.preferredLanguages;
        // The mask is 24 when parameters.allowNonSeamlessAdaptiveness is set and 16 otherwise. It
        // is ANDed with formatSupport when deciding whether selectionRank is 2.
        int adaptiveSupportMask = is24BitPixel ? 24 : 16;
        this.forceMatch = false;
        // Requires enableRegardlessOfDecoderRole, and each of width, height, frame rate and
        // bitrate must be unknown (-1) or within its parameter maximum. A 1920-wide format against
        // a maxVideoWidth of 1280 fails.
        this.fitsMaxSize = enableRegardlessOfDecoderRole
                && (format.width == -1 || format.width <= parameters.maxVideoWidth)
                && (format.height == -1 || format.height <= parameters.maxVideoHeight)
                && (format.frameRate == -1.0F || format.frameRate <= parameters.maxVideoFrameRate)
                && (format.bitrate == -1 || format.bitrate <= parameters.maxVideoBitrate);
        // Same shape as fitsMaxSize but with a floor of 0 for each property, so any known
        // non-negative value, or -1, passes.
        this.fitsMinSize = enableRegardlessOfDecoderRole
                && (format.width == -1 || format.width >= 0)
                && (format.height == -1 || format.height >= 0)
                && (format.frameRate == -1.0F || format.frameRate >= 0.0F)
                && (format.bitrate == -1 || format.bitrate >= 0);
        this.hardwareAccelerated = ErrorLogWriter.isSupported(formatSupport, false);
        // An unknown frame rate (-1) counts as not high; 9.9 gives false and 10 gives true.
        this.highFrameRate = format.frameRate != -1f && format.frameRate >= 10f;
        this.frameRate = format.bitrate;
        // The count is unknown (-1) when either side is -1; 1920 by 1080 gives 2073600.
        this.pixelCount = (format.width == -1 || format.height == -1) ? -1 : (format.width * format.height);

        int preferredMatch = 0, preferredIndexLocal = Integer.MAX_VALUE;
        // Stops at the first preferred language with a positive match score. With no match, the
        // index stays Integer.MAX_VALUE and the rank stays 0.
        for (int i = 0; i < preferredLanguages.size(); i++) {
            int score = CandidateUtil.matchScore(format, (String) preferredLanguages.get(i), false);
            if (score > 0) { preferredIndexLocal = i; preferredMatch = score; break; }
        }
        this.preferredIndex = preferredIndexLocal; this.languageRank = preferredMatch;
        int roleFlags = format.selectionFlags;
        // With no preferred role flags this always comes out as 0
        this.roleScore = roleFlags != 0 && roleFlags == 0 ? Integer.MAX_VALUE : Integer.bitCount(0);
        int mainRoleFlags = format.selectionFlags;
        // True when selectionFlags is 0 or has bit 1 set.
        this.decoderSupported = mainRoleFlags == 0 || (mainRoleFlags & 1) != 0;

        // The third matchScore argument is true only when CandidateUtil.lookup finds nothing for
        // language.
        boolean pureOrUndefined = CandidateUtil.lookup(language) == null;
        this.mimeScore = CandidateUtil.matchScore(format, language, pureOrUndefined);

        // Holds the index of the first preferred mime type equal to the format's. A null mime
        // type, or no match, leaves Integer.MAX_VALUE.
        int mimeOrder = Integer.MAX_VALUE;
        for (int i = 0; i < preferredMimeTypes.size(); i++) {
            if (format.sampleMimeType != null && format.sampleMimeType.equals(preferredMimeTypes.get(i))) {
                mimeOrder = i; break;
            }
        }
        this.mimeOrder = mimeOrder;
        this.bitrateScore = CandidateUtil.preferenceIndex(format, parameters.videoPreferences);
        // Looks at bits 0x80 and 0x100 together and is true only when 0x80 alone is set: 0x80
        // gives true, and 0x180 gives false.
        this.tunneling = (formatSupport & 0x180) == 128;
        this.secure = (formatSupport & 0x40) == 64;
        String mimeType = format.sampleMimeType;
        int rank;
        // A null mime type and any unlisted type rank 0. av01 keeps the preset 4 because its case
        // only breaks, and the other listed types get 5, 3, 1 and 2 in the order shown.
        if (mimeType != null) {
            rank = 4;
            switch (mimeType) {
                case "video/dolby-vision":
                    rank = 5;
                    break;
                case "video/av01":
                    break;
                case "video/hevc":
                    rank = 3;
                    break;
                case "video/avc":
                    rank = 1;
                    break;
                case "video/x-vnd.on2.vp9":
                    rank = 2;
                    break;
                default:
                    rank = 0;
                    break;
            }
        } else {
            rank = 0;
        }
        this.codecRank = rank;
        boolean withinMax = this.fitsMaxSize;
        // Rank is 0 when selectionFlags has bit 0x4000, when isSupported rejects
        // parameters.supportMask, or when the format exceeds the maximums without allowOverMax.
        // Otherwise rank 2 needs isSupported(formatSupport, false), both size checks, a known
        // bitrate, adaptiveDisabled false and a bit shared with the adaptive mask. Anything short
        // of that is rank 1.
        this.selectionRank = (format.selectionFlags & 0x4000) == 0 && ErrorLogWriter.isSupported(formatSupport, parameters.supportMask)
                && (withinMax || parameters.allowOverMax) ? ErrorLogWriter.isSupported(formatSupport, false) && this.fitsMinSize && withinMax && format.bitrate != -1 && !parameters.adaptiveDisabled && (adaptiveSupportMask & formatSupport) != 0 ? 2 : 1 : 0;

    }

    @Override public final int getSelectionRank() { return selectionRank; }
    /**
     * Keys go into the chain from hardwareAccelerated through secure in the listed order.
     * codecRank is added only when candidate1 is both tunneling and secure.
     */
    public static int compareCandidates(VideoCandidate candidate1, VideoCandidate candidate2) {
        Comparison result = Comparison.START.compareBooleans(candidate1.hardwareAccelerated, candidate2.hardwareAccelerated)
                .compareWithOrder(candidate1.preferredIndex, candidate2.preferredIndex, ComparatorOrder.NATURAL)
                .compareInts(candidate1.languageRank, candidate2.languageRank)
                .compareInts(candidate1.roleScore, candidate2.roleScore)
                .compareWithOrder(candidate1.bitrateScore, candidate2.bitrateScore, ComparatorOrder.NATURAL)
                .compareBooleans(candidate1.decoderSupported, candidate2.decoderSupported)
                .compareInts(candidate1.mimeScore, candidate2.mimeScore)
                .compareBooleans(candidate1.highFrameRate, candidate2.highFrameRate)
                .compareBooleans(candidate1.fitsMaxSize, candidate2.fitsMaxSize)
                .compareBooleans(candidate1.fitsMinSize, candidate2.fitsMinSize)
                .compareWithOrder(candidate1.mimeOrder, candidate2.mimeOrder, ComparatorOrder.NATURAL)
                .compareBooleans(candidate1.tunneling, candidate2.tunneling)
                .compareBooleans(candidate1.secure, candidate2.secure);
        if (candidate1.tunneling && candidate1.secure) {
            result = result.compareInts(candidate1.codecRank, candidate2.codecRank);
        }
        return result.result();
    }

    @Override
    public final boolean matchesFormat(VideoCandidateBase otherCandidateBase) {
        VideoCandidate other = (VideoCandidate) otherCandidateBase;
        // forceMatch is set false in the constructor, so the mime types must be equal, and
        // Objects.equals treats two null types as equal. The tunneling and secure flags must also
        // match.
        return (this.forceMatch || Objects.equals(format.sampleMimeType, other.format.sampleMimeType)) &&
                tunneling == other.tunneling && secure == other.secure;
    }
}
