{"apps": [
 {"app": {"id": "1", "package": "com.example.wallpaper.aurorasky", "title": "Aurora Sky", "desc": "Northern lights over the hills"}},
 {"app": {"id": "2", "package": "com.example.wallpaper.icelake", "title": "Ice Lake", "desc": "A frozen lake at dawn"}},
 {"app": {"id": "3", "package": "com.example.wallpaper.snowforest", "title": "Snow Forest", "desc": "Falling snow among the pines"}},
 {"app": {"id": "4", "package": "com.example.wallpaper.nightstars", "title": "Night Stars", "desc": "A sky full of stars"}},
 {"app": {"id": "5", "package": "com.example.wallpaper.wintermoon", "title": "Winter Moon", "desc": "A full moon over the snow"}},
 {"app": {"id": "6", "package": "com.example.wallpaper.frostglass", "title": "Frost Glass", "desc": "Frost patterns on a window"}},
 {"app": {"id": "7", "package": "com.example.wallpaper.polarbear", "title": "Polar Bear", "desc": "A bear on the ice"}},
 {"app": {"id": "8", "package": "com.example.wallpaper.coldwind", "title": "Cold Wind", "desc": "Clouds racing by"}}
]}
