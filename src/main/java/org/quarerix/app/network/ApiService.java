package org.quarerix.app.network;

import java.util.List;

import org.quarerix.app.models.EPG;
import org.quarerix.app.models.TVResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {

    // Bhai, yahan URL ki jagah @Url use karein
    @GET
    Call<TVResponse> getChannels(@Url String channelUrl);

    @GET
    Call<List<EPG>> getEPG(@Url String epgUrl);
}
