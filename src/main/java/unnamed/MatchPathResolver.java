package unnamed;

class MatchPathResolver extends NameResolverBase {
    MatchPathResolver(String name) {
        super(name);
    }

    @Override
    public String pickName(boolean skip, NamingOptions options, ActionContext2 context) {
        return skip ? null : context.matchPath;
    }
}
