/*
 * Stand-in for the guild service SDK's protocol records (GuildInfo, Player): immutable values
 * made with newBuilder()...build(); unset strings read "" and unset numbers 0.
 */
package com.zenratra.guild.p;

public final class Guild {

    private Guild() {
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** A guild; type 1 open, 2 verify, 3 invite only; level is the minimum level to join. */
    public static final class GuildInfo {
        private String id = "";
        private String name = "";
        private String badge = "";
        private String ownerId = "";
        private String description = "";
        private int type;
        private int level;
        private int count;
        private int help;
        private long ctime;

        private GuildInfo() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getBadge() { return badge; }
        public String getOwnerId() { return ownerId; }
        public String getDescription() { return description; }
        public int getType() { return type; }
        public int getLevel() { return level; }
        public int getCount() { return count; }
        public int getHelp() { return help; }
        public long getCtime() { return ctime; }

        public static final class Builder {
            private final GuildInfo v = new GuildInfo();

            private Builder() {
            }

            public Builder setId(String id) { v.id = nz(id); return this; }
            public Builder setName(String name) { v.name = nz(name); return this; }
            public Builder setBadge(String badge) { v.badge = nz(badge); return this; }
            public Builder setOwnerId(String ownerId) { v.ownerId = nz(ownerId); return this; }
            public Builder setDescription(String description) { v.description = nz(description); return this; }
            public Builder setType(int type) { v.type = type; return this; }
            public Builder setLevel(int level) { v.level = level; return this; }
            public Builder setCount(int count) { v.count = count; return this; }
            public Builder setHelp(int help) { v.help = help; return this; }
            public Builder setCtime(long ctime) { v.ctime = ctime; return this; }

            public GuildInfo build() {
                GuildInfo g = new GuildInfo();
                g.id = v.id;
                g.name = v.name;
                g.badge = v.badge;
                g.ownerId = v.ownerId;
                g.description = v.description;
                g.type = v.type;
                g.level = v.level;
                g.count = v.count;
                g.help = v.help;
                g.ctime = v.ctime;
                return g;
            }
        }
    }

    /** A player; role 2 president (owner), 3 manager, 4 member, 0 in no guild. */
    public static final class Player {
        private String userId = "";
        private String countryCode = "";
        private String userName = "";
        private String userIcon = "";
        private String guildId = "";
        private int role;
        private int level;
        private int help;
        private long guildTime;

        private Player() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getUserId() { return userId; }
        public String getCountryCode() { return countryCode; }
        public String getUserName() { return userName; }
        public String getUserIcon() { return userIcon; }
        public String getGuildId() { return guildId; }
        public int getRole() { return role; }
        public int getLevel() { return level; }
        public int getHelp() { return help; }
        public long getGuildTime() { return guildTime; }

        public static final class Builder {
            private final Player v = new Player();

            private Builder() {
            }

            public Builder setUserId(String userId) { v.userId = nz(userId); return this; }
            public Builder setCountryCode(String countryCode) { v.countryCode = nz(countryCode); return this; }
            public Builder setUserName(String userName) { v.userName = nz(userName); return this; }
            public Builder setUserIcon(String userIcon) { v.userIcon = nz(userIcon); return this; }
            public Builder setGuildId(String guildId) { v.guildId = nz(guildId); return this; }
            public Builder setRole(int role) { v.role = role; return this; }
            public Builder setLevel(int level) { v.level = level; return this; }
            public Builder setHelp(int help) { v.help = help; return this; }
            public Builder setGuildTime(long guildTime) { v.guildTime = guildTime; return this; }

            public Player build() {
                Player p = new Player();
                p.userId = v.userId;
                p.countryCode = v.countryCode;
                p.userName = v.userName;
                p.userIcon = v.userIcon;
                p.guildId = v.guildId;
                p.role = v.role;
                p.level = v.level;
                p.help = v.help;
                p.guildTime = v.guildTime;
                return p;
            }
        }
    }
}
