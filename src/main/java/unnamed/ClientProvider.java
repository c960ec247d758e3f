/*
 * Turns a Request into a Flow by running it through the injected client and adapting the resulting
 * Task. create builds a cache key from the request and the DataSource class name, pairs it with a
 * per-process id in a handler, and configures a request builder with provider defaults and a
 * single media-type hook. toFlowable then attaches a completion listener to the executed task and
 * wraps the subscriber as a Flow of Result2.
 */
package unnamed;

public final class ClientProvider {

    public final ClientComponent dependencies;

    public ClientProvider(final ClientComponent dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * The listener is registered on the task before wrapping, and the same unconfined scheduler
     * instance both delivers completion and drives the returned Flow.
     */
    public static Flow toFlowable(Task task) {
        FlowSubscriber fs = new FlowSubscriber();
        fs.task = task;
        TaggedDelegate mapped = new TaggedDelegate(27, fs);
        UnconfinedScheduler s = UnconfinedScheduler.INSTANCE;
        task.addOnCompleteListener(s, mapped);

        return Flows.wrap(fs, Result2.class, Mapper.DEFAULT, s);
    }

    public final Flow create(
            Request request
    ) {
        String dse = DataSource.class.getSimpleName();
        ClientFactory client = dependencies;
        CacheKey ck = client.createKey(request, dse);
        // The name may be null, in which case a fixed marker replaces the name-plus-identity-hash
        // id, so every nameless process shares one id.
        String processName = ProcessInfo.currentProcessName();
        // Identifies this process together with the data source class
        String processUniqueId = processName == null ? "__PH_INTERNAL__NO_PROCESS__" : (processName + "|" + System.identityHashCode(DataSource.class));
        MultiRoleHolder mrh = new MultiRoleHolder(24, client, processUniqueId, ck);
        ProviderDefaults pd = ProviderDefaults.DEFAULT;
        RequestBuilder2 requestBuilder = new RequestBuilder2();
        requestBuilder.key = ck;
        requestBuilder.handler = mrh;
        requestBuilder.defaults = pd;
        requestBuilder.hooks = new ExecutionHook[] { MediaTypeParser.HOOK };
        requestBuilder.enabled = false;

        return toFlowable(client.execute(requestBuilder.build()));
    }
}
